/*
 * Shows purchase history as a list row holding one or two item cards side by side: two on a tablet
 * in landscape, one otherwise. getView inflates a container, and fill asks fillItem to fill each
 * slot. fillItem gets the card at that index from getAndAddContentView, which reuses it or
 * inflates it, then binds one PurchaseHistory to it. setLayoutParams then splits the screen width
 * between the slots. A slot with no entry keeps its card in the layout but is made invisible.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.PurchaseHistory;
import com.ixletor.tvbmytv.util.UtilLang;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Locale;

public class ProfileMyPurchasePlanRow implements ListRow, ListRow.ListRowContext {

	/**
	 * Padding in pixels, computed once when the class loads; it is subtracted from the screen
	 * width once before the width is split among the slots.
	 */
	static int PAD = App.dpToPx(16);
	
	ListEvent event;
	ArrayList<PurchaseHistory> target;
	
	/**
	 * Checked again on every call, so a rotation between two fills changes how many slots get
	 * bound.
	 */
	public int getNumOfRow() {
		return App.isTablet && !App.me.isPortrait() ? 2 : 1;
	}
	
	public ProfileMyPurchasePlanRow(Context ctx, ArrayList<PurchaseHistory> target, ListEvent event) {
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
		TextView text_plan_name;
		TextView text_plan_date;
		TextView text_ref;
		TextView text_desc;
		TextView text_price;
		TextView text_platform;
	}
	
	@Override
	public View getView(View convertView) {
		return null;
	}
	
	public ItemViewHolder initItemViewHolder(View convertView) {
		ItemViewHolder holder = new ItemViewHolder();		
		holder.text_plan_name = (TextView) convertView.findViewById(R.id.text_plan_name);
		holder.text_plan_date = (TextView) convertView.findViewById(R.id.text_plan_date);
		holder.text_ref = (TextView) convertView.findViewById(R.id.text_ref);
		holder.text_desc = (TextView) convertView.findViewById(R.id.text_desc);
		holder.text_price = (TextView) convertView.findViewById(R.id.text_price);	
		holder.text_platform = (TextView) convertView.findViewById(R.id.text_platform);
		return holder;
	}
	
	public void setLayoutParams(View contentView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Example: with a 1280 px screen, a PAD of 32 px and two slots, each card is (1280 - 32) /
		// 2 = 624 px wide; integer division drops any odd pixel.
		lp.width = (App.screenWidth() - PAD) / getNumOfRow();
		contentView.setLayoutParams(lp);
	}
	
	public void fill(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// An empty list leaves the container as it is, so a recycled view keeps the cards from its
		// last fill.
		if (target.size() > 0) {
			for (int i = 0; i < getNumOfRow(); i++) {
				// Example: two slots and one entry give target.get(0) to slot 0 and null to slot
				// 1, which fillItem hides; entries past getNumOfRow() are never shown by this row.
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
		// A child exists at this index when childCount - 1 >= position, e.g. two children cover
		// positions 0 and 1. Otherwise a new card is inflated and appended, and it ends up at this
		// index only because fill visits the slots in order from 0.
		if ((parentView.getChildCount() - 1) >= position) {
			contentView = parentView.getChildAt(position);
		} else {
			contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_profile_mypurchase_plan, null);
			// On tablets each newly inflated card hides its separator with INVISIBLE, so the
			// separator still takes up its space.
			if (App.isTablet) {
				contentView.findViewById(R.id.layout_sep).setVisibility(View.INVISIBLE);
			}			
			isAdd = true;
		}
		if (isAdd) {
			parentView.addView(contentView);
		}
		return contentView;
	}
	
	public View fillItem(LinearLayout parentView, PurchaseHistory target, int position) {
		View contentView = getAndAddContentView(parentView, position);
		// The item holder is not cached as a tag, so views are looked up again on every call.
		ItemViewHolder holder = this.initItemViewHolder(contentView);
		
		// INVISIBLE rather than GONE keeps the empty slot's width, so a single entry still takes
		// only its share of the row.
		if(target == null){
			contentView.setVisibility(View.INVISIBLE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			
			holder.text_plan_name.setText(target.name);
			holder.text_plan_date.setText(target.transaction_date);			
			// Prices are compared as text: "-1" shows "--", "0" shows the free label, and anything
			// else uses getPriceDisplay(); getPrice() must not return null here.
			if (target.getPrice().equalsIgnoreCase("-1")) {
				holder.text_price.setText("--");
			} else if (target.getPrice().equalsIgnoreCase("0")) {
				holder.text_price.setText(App.me.getResources().getString(R.string.TXT_SHOP_Free));
           } else {
        	   holder.text_price.setText(target.getPriceDisplay());
           }
           
			// A "vas" remark, in any letter case, clears both the reference and the price,
			// overriding the price just set.
			if (target.remark != null && target.remark.equalsIgnoreCase("vas")) {
				holder.text_ref.setText("");
				holder.text_price.setText("");
			} else
				holder.text_ref.setText("#" + target.reference_number);
			
			// The first case that matches sets the description: the "vas" label, the monthly
			// label, the expired label, or a countdown from the remaining seconds. Any exception
			// is caught and ignored, so the card keeps its earlier description text.
			try {
				if (target.remark != null && target.remark.equalsIgnoreCase("vas"))
					 holder.text_desc.setText(App.me.getString(R.string.TXT_SHOP_PURCHASE_CSL));
				else if (target.isPerMonth())
                       holder.text_desc.setText(App.me.getString(R.string.TXT_SHOP_MONTHLY));
                else if (!target.isRemainValid())
                     holder.text_desc.setText(App.me.getResources().getString(R.string.TXT_SHOP_Expired));
                else {
					long sec = target.getRemainTime();
				
					// Example: 180,000 seconds is 3,000 minutes, 50 hours and about 2.08 days, so
					// the text reads expire-in "2" plus the day label, with "s" added only when
					// the current language is English. Below 3,600 seconds the text falls back to
					// less than 1 hour.
					float min = sec / 60f;
					float hr = min / 60f;
					float day = hr / 24f;
					
					if (day >= 1) { 
						if(day > 1 && UtilLang.getCurLang().equals(Locale.ENGLISH))
							holder.text_desc.setText(App.me.getString(R.string.TXT_EXPIRE_IN) + " " + Integer.toString((int) day) + " " + App.me.getString(R.string.TXT_Day) + "s");
						else	
							holder.text_desc.setText(App.me.getString(R.string.TXT_EXPIRE_IN) + " " + Integer.toString((int) day) + " " + App.me.getString(R.string.TXT_Day));
					} else if (hr >= 1){
						if(hr > 1 && UtilLang.getCurLang().equals(Locale.ENGLISH))						
							holder.text_desc.setText(App.me.getString(R.string.TXT_EXPIRE_IN) + " " + Integer.toString((int) hr) + " " + App.me.getString(R.string.TXT_Hour) + "s");
						else
							holder.text_desc.setText(App.me.getString(R.string.TXT_EXPIRE_IN) + " " + Integer.toString((int) hr) + " " + App.me.getString(R.string.TXT_Hour));
					} else
						holder.text_desc.setText(App.me.getString(R.string.TXT_Less_Than) + " " + 1 +" " + App.me.getString(R.string.TXT_Hour));
              }
		 } catch (Exception e) {
			}		
			
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		return contentView;
	}
	
}
