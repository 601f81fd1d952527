/*
 * Shows up to three items side by side in one list row, each drawn by an OtherItem built over the
 * shared container. getView creates the three items once and keeps them in a ViewHolder on the
 * tag. fill sizes every slot, binds targets by index and hides any slot without a target. Tapping
 * any item sends "goOtherItem" to the ListEvent.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.OtherItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class OtherThreeRow implements ListRow, ListRow.ListRowContext {

	public ArrayList<Object> targets;
	ListEvent listEvent;

	public OtherThreeRow(ArrayList<Object> targets, ListEvent listEvent) {
		this.targets = targets;
		this.listEvent = listEvent;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View v) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.list_container, null);
			ViewHolder holder = new ViewHolder();
			holder.container = (LinearLayout) v.findViewById(R.id.container);
			holder.item = new OtherItem(holder.container);
			holder.item2 = new OtherItem(holder.container);
			holder.item3 = new OtherItem(holder.container);
			holder.items = new ArrayList<OtherItem>();
			holder.items.add(holder.item);
			holder.items.add(holder.item2);
			holder.items.add(holder.item3);

			// The inflated root must be a ViewGroup for this cast to succeed.
			ViewGroup viewGroup = (ViewGroup) v;
			viewGroup.setClipChildren(true);
			v.setTag(holder);
		}
		fill(v);
		return v;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	public void fill(View v) {
		final ViewHolder holder = (ViewHolder) v.getTag();
		// Runs for i = 0, 1 and 2; the pre-increment test stops once i reaches 3.
		for (int i = -1; ++i < 3;) {
			// lp and cLp both come from getLayoutParams on the same root, so the margins set here
			// and the size set below land on the same params object.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.items.get(i).getRoot().getLayoutParams();
			lp.setMargins(App.dpToPx(4), App.dpToPx(4), App.dpToPx(0), App.dpToPx(0));

			holder.items.get(i).getRoot().setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams cLp = (LinearLayout.LayoutParams) holder.items.get(i).getRoot().getLayoutParams();
			// On a 1080px screen at 2px per dp: (1080-48)/3 - 16 = 328px wide. For the height,
			// 328*150/160 = 307.5, cut to 307, plus 32 gives 339px.
			int width = (App.screenWidth() - App.dpToPx(24)) / 3 - App.dpToPx(8);

			cLp.height = (int) (width * 150 / 160f) + App.dpToPx(16);
			cLp.width = width;

			holder.items.get(i).container.setLayoutParams(cLp);

			if (i < targets.size()) {
				holder.items.get(i).setValue(targets.get(i));
				holder.items.get(i).getRoot().setVisibility(View.VISIBLE);
				holder.items.get(i).getRoot().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle b = new Bundle();
						b.putString("action", "goOtherItem");
						listEvent.onRowBtnClick(view, OtherThreeRow.this, b);
					}
				});
			}
			else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so the filled items
				// keep their width and position.
				holder.items.get(i).getRoot().setVisibility(View.INVISIBLE);
			}
		}
	}

	static class ViewHolder {
		LinearLayout container;

		OtherItem item;
		OtherItem item2;
		OtherItem item3;

		ArrayList<OtherItem> items;
	}
}
