/*
 * Builds the profile header list row: it inflates a layout with the member's name and four
 * tappable labels, keeps those labels in a ViewHolder stored as the view's tag, and refills them
 * on every getView call. Each label's click puts a different "action" string in a Bundle and
 * passes it, along with this row, to the ListEvent given at construction, so the screen that owns
 * the list decides what each action opens.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

public class ProfileHeaderRow implements ListRow, ListRow.ListRowContext {
	
	ListEvent event;
	
	/**
	 * Only the event is kept; the Context argument is not stored.
	 */
	public ProfileHeaderRow(Context ctx, ListEvent event) {
		this.event = event;
	}
	
	static class ViewHolder {
		TextView text_name;
		TextView text_edit;
		TextView text_purchase;
		TextView text_gocoin;
		TextView text_shelf;
	}
	
	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		// A recycled view already carries its ViewHolder tag, so inflating and looking up views
		// happen once per view, while fill runs for new and recycled views alike.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_profile_header, null);
			ViewHolder holder = new ViewHolder();
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);							
			holder.text_edit = (TextView) convertView.findViewById(R.id.text_edit);	
			holder.text_purchase = (TextView) convertView.findViewById(R.id.text_purchase);	
			holder.text_gocoin = (TextView) convertView.findViewById(R.id.text_go_coin);	
			holder.text_shelf = (TextView) convertView.findViewById(R.id.text_shelf);	
			convertView.setTag(holder);
		}
		this.fill(convertView);
		return convertView;
	}
	
	@Override
	public View getView(View convertView) {
		return null;
	}
	
	/**
	 * The view must come from getView(Context, View), because its tag is cast to ViewHolder;
	 * listeners are set again on each fill and replace the earlier ones.
	 */
	public void fill(View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		// When the nickname is null the name text is not touched, so a recycled view keeps the
		// name it showed before.
		if(TvbMembershipAuthApi.getNickName() != null){
			holder.text_name.setText(TvbMembershipAuthApi.getNickName());
		}
		
		// Each listener builds a new Bundle whose "action" key names the target, here
		// "goEditProfile", and calls the event directly, so callers must pass a non-null event.
		holder.text_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
                bundle.putString("action", "goEditProfile");
				event.onRowBtnClick(v, ProfileHeaderRow.this, bundle);
			}
		});
		
		holder.text_purchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
                bundle.putString("action", "goMyPurchase");
				event.onRowBtnClick(v, ProfileHeaderRow.this, bundle);
			}
		});
		
		holder.text_gocoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
                bundle.putString("action", "goMyWallet");
				event.onRowBtnClick(v, ProfileHeaderRow.this, bundle);
			}
		});
		
		holder.text_shelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
                bundle.putString("action", "goMyShelf");
				event.onRowBtnClick(v, ProfileHeaderRow.this, bundle);
			}
		});
	}
	
}
