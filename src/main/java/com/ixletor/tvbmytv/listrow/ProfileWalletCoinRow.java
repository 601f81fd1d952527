/*
 * Shows the wallet's coin balance in a list row built like the other profile rows: a container
 * gets one card per slot, two on a landscape tablet and one otherwise. Slot 0 shows the total from
 * App.coinBalance, and slot 1, when present, only holds its share of the width and is always
 * invisible. The balance is read from static App state on each fill, so a new value appears the
 * next time getView runs.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProfileWalletCoinRow implements ListRow, ListRow.ListRowContext {

	/**
	 * Padding in pixels, taken off the screen width once before it is split among the slots.
	 */
	static int PAD = App.dpToPx(16);
	
	ListEvent event;
	
	/**
	 * Evaluated on every call, so a rotation changes how many cards the next fill lays out.
	 */
	public int getNumOfRow() {
		return App.isTablet && !App.me.isPortrait() ? 2 : 1;
	}
	
	public ProfileWalletCoinRow(Context ctx, ListEvent event) {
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
		TextView text_amount;
		TextView text_time;
	}
	
	@Override
	public View getView(View convertView) {
		return null;
	}
	
	public ItemViewHolder initItemViewHolder(View convertView) {
		ItemViewHolder holder = new ItemViewHolder();		
		holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
		holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
		return holder;
	}
	
	public void setLayoutParams(View contentView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = (App.screenWidth() - PAD) / getNumOfRow();
		contentView.setLayoutParams(lp);
	}
	
	public void fill(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// The card for each slot is chosen in fillItem from the index alone. Example: a landscape
		// tablet loops i = 0 and 1, showing slot 0 and hiding slot 1.
		for (int i = 0; i < getNumOfRow(); i++) {
			if (1 > i) {
				View contentView = this.fillItem(holder.container, i);
				this.setLayoutParams(contentView);
			} else {
				View contentView = this.fillItem(holder.container, i);
				this.setLayoutParams(contentView);
			}
		}
	}
	
	View getAndAddContentView(LinearLayout parentView, int position) {
		View contentView;
		boolean isAdd = false;
		// The card already at this index is reused; otherwise one is inflated and appended, which
		// matches the index only because slots are filled in order from 0.
		if ((parentView.getChildCount() - 1) >= position) {
			contentView = parentView.getChildAt(position);
		} else {
			contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_profile_coin, null);
			isAdd = true;
		}
		if (isAdd) {
			parentView.addView(contentView);
		}
		return contentView;
	}
	
	public View fillItem(LinearLayout parentView, int position) {
		View contentView = getAndAddContentView(parentView, position);
		ItemViewHolder holder = this.initItemViewHolder(contentView);
		
		// Position 1 is hidden with INVISIBLE rather than GONE so it keeps its width and slot 0
		// stays at half the row.
		if(position == 1){
			contentView.setVisibility(View.INVISIBLE);
		} else {			
			contentView.setVisibility(View.VISIBLE);			
			
			// With no balance loaded, the card is shown but its amount text is left as it was,
			// either the layout default or a value from an earlier fill.
			if (App.coinBalance != null) {
		        Calendar calendar = Calendar.getInstance();
		        calendar.set(Calendar.MONTH,Calendar.DECEMBER);
		        calendar.set(Calendar.DAY_OF_MONTH,31);
		        new SimpleDateFormat("d MMMM , yyyy");
				// The total becomes text through string concatenation, so whatever form its type
				// prints in is what the card shows.
				holder.text_amount.setText(App.coinBalance.balance_total+"");
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}			
		}
		
		return contentView;
	}

	
	
}
