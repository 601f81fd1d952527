/*
 * Shows wallet coin transactions as a list row of one or two cards, two on a tablet in landscape
 * and one otherwise. fill hands each slot to fillItem, which reuses or appends a card through
 * getAndAddContentView and binds one CoinTransaction to it. setLayoutParams splits the screen
 * width among the slots. Each card shows the product text, a sign and colour chosen by the
 * transaction type, the amount cut to its whole part, the reference and the time.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.CoinTransaction;
import com.ixletor.tvbmytv.util.UtilLang;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ProfileWalletCoinInOutRow implements ListRow, ListRow.ListRowContext {

	/**
	 * Padding in pixels, taken off the screen width once before the width is divided by the slot
	 * count.
	 */
	static int PAD = App.dpToPx(16);
	
	ListEvent event;
	ArrayList<CoinTransaction> target;
	
	/**
	 * Evaluated on each call, so the slot count follows the current orientation at the time of
	 * each fill.
	 */
	public int getNumOfRow() {
		return App.isTablet && !App.me.isPortrait() ? 2 : 1;
	}
	
	public ProfileWalletCoinInOutRow(Context ctx, ArrayList<CoinTransaction> target, ListEvent event) {
		this.target = target;
		this.event = event;
	}
	
	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_container, null);
			ViewHolder holder = new ViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);			
			convertView.setTag(holder);
		}
		this.fill(convertView);
		return convertView;
	}
	
	static class ViewHolder {
		LinearLayout container;
	}
	
	static class ItemViewHolder {
		TextView text_action;
		TextView text_product;
		TextView text_time;		
		TextView text_ref;		
		TextView text_add_reduct;
		TextView text_amount;
	}
	
	@Override
	public View getView(View convertView) {
		return null;
	}
	
	public ItemViewHolder initItemViewHolder(View convertView) {
		ItemViewHolder holder = new ItemViewHolder();		
		holder.text_action = (TextView) convertView.findViewById(R.id.text_action);
		holder.text_product = (TextView) convertView.findViewById(R.id.text_product);
		holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
		holder.text_ref = (TextView) convertView.findViewById(R.id.text_ref);
		holder.text_add_reduct = (TextView) convertView.findViewById(R.id.text_add_reduct);
		holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
		return holder;
	}
	
	public void setLayoutParams(View contentView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = (App.screenWidth() - PAD) / getNumOfRow();
		contentView.setLayoutParams(lp);
	}
	
	public void fill(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// An empty list leaves the container untouched. Example: one transaction on a landscape
		// tablet fills slot 0 and passes null for slot 1, which is then hidden. Entries past the
		// slot count are not shown by this row.
		if (target.size() > 0) {
			for (int i = 0; i < getNumOfRow(); i++) {
				if (target.size() > i) {
					View contentView = this.fillItem(holder.container, target.get(i), i);
					this.setLayoutParams(contentView);
				} else {
					View contentView = this.fillItem(holder.container, null, i);
					this.setLayoutParams(contentView);
				}
			}
		}
	}
	
	View getAndAddContentView(LinearLayout parentView, int position) {
		View contentView;
		boolean isAdd = false;
		// The card at this index is reused if the container already has one; new cards are
		// appended, so the slots must be filled in order from 0 for each index to match its child.
		if ((parentView.getChildCount() - 1) >= position) {
			contentView = parentView.getChildAt(position);
		} else {
			contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_profile_coin_inout, null);
			isAdd = true;
		}
		if (isAdd) {
			parentView.addView(contentView);
		}
		return contentView;
	}
	
	public View fillItem(LinearLayout parentView, CoinTransaction target, int position) {
		View contentView = getAndAddContentView(parentView, position);
		// Views are looked up on every call because the card's holder is not stored as a tag.
		ItemViewHolder holder = this.initItemViewHolder(contentView);
		
		if(target == null){
			// INVISIBLE keeps the empty slot's width, so the remaining card does not stretch
			// across the row.
			contentView.setVisibility(View.INVISIBLE);
		} else {
			contentView.setVisibility(View.VISIBLE);			
			
			// The product name comes from the "name" entry when action_info is a Map; a missing
			// "name" key shows an empty name.
			if (target.action_info != null && target.action_info instanceof Map)
				holder.text_product.setText(((Map)target.action_info).get("name") != null ? ((Map)target.action_info).get("name").toString() : "");
			else
				holder.text_product.setText("");
			
			holder.text_ref.setText("#" + target.transaction_id);
			
			// Only "deduct", in any letter case, sets the action text; other types leave the
			// action text a recycled card already had, while both branches set the sign and one
			// shared colour for sign and amount. tran_type must not be null.
			if(target.tran_type.equalsIgnoreCase("deduct")){
				holder.text_action.setText(App.me.getString(R.string.TXT_SHOP_You_Bought));
				holder.text_add_reduct.setTextColor(Color.parseColor("#e70011"));
				holder.text_amount.setTextColor(Color.parseColor("#e70011"));
				holder.text_add_reduct.setText("-");
			} else {
				holder.text_add_reduct.setTextColor(Color.parseColor("#4fb147"));
				holder.text_amount.setTextColor(Color.parseColor("#4fb147"));
				holder.text_add_reduct.setText("+");
			}
			
			// A language-specific description replaces the "name" set above. The key for the
			// current language wins, "description_tc" is used when no language matches, and if
			// none of these keys exist the name stays.
			if (target.action_info != null && target.action_info instanceof Map) {
				Map info = (Map)target.action_info;
				if (info.containsKey("description_tc") && UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))
					holder.text_product.setText(info.get("description_tc").toString());
				else if (info.containsKey("description_sc") && UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE))
					holder.text_product.setText(info.get("description_sc").toString());
				else if (info.containsKey("description_en") && UtilLang.getCurLang().equals(Locale.ENGLISH))
					holder.text_product.setText(info.get("description_en").toString());				
				else if (info.containsKey("description_tc")) //backend default tc
					holder.text_product.setText(info.get("description_tc").toString());
			}
			
			String amount = target.tran_amount;
			// Keeps the text before the first dot without rounding, e.g. "0.0" becomes "0" and
			// "150.50" becomes "150"; tran_amount must not be null.
			if (amount.contains(".")) //if equal to 0 will appear 0.0
				amount = amount.split("\\.")[0];
			holder.text_amount.setText(amount);
			
			holder.text_ref.setText("#" + target.transaction_id);
			holder.text_time.setText(target.transaction_time);
			
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
				}
			});
		}
		
		return contentView;
	}

		
}
