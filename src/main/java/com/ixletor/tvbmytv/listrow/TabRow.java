/*
 * A list row that shows a horizontal strip of tabs, one per string in targets, and hands the
 * drawing and selection to a TabManager stored in a recycled view holder. getView inflates the
 * layout once and builds the holder and its TabManager in initHolder. It re-initialises the
 * manager when the tab count or the width no longer matches this row, then fill applies the
 * background and the selection. A tab click stores the chosen index in curtab and forwards the
 * bundle to the ListEvent with this row as the source. The holder from the last fill is kept so
 * that animateTo and animateAndScrollTo can move the selection on the live view.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.TabManager;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class TabRow implements ListRow, ListRow.ListRowContext {
	/**
	 * Pixel width handed to TabManager. The shortest constructor sets it to App.screenWidth(), and
	 * getView re-initialises the tabs when it differs from the manager's width.
	 */
	public int MAX_WIDTH;
	/**
	 * Index of the selected tab. Clicks and the animate methods update it, and fill compares it
	 * with the manager's own curtab.
	 */
	public int curtab = 0;
	/**
	 * The value -2 means no background color was set, so fill leaves the container's background as
	 * it is.
	 */
	public int color = -2;
	/**
	 * The value -1 keeps the layout's height. Any other value is a pixel height for tab_content
	 * and is also passed to TabManager.
	 */
	public int height = -1;
	public boolean singleLine = true;
	ArrayList<String> targets = new ArrayList<String>();
	ListEvent event;
	/**
	 * One-shot flag that fill clears after it uses it: the next selection change scrolls with
	 * updateAndScroll instead of only updating.
	 */
	public boolean needScroll = false;

	/**
	 * Holder filled most recently, used by animateTo and animateAndScrollTo. It stays null until
	 * the first fill.
	 */
	ViewHolder holder;

	public void needScroll(boolean b) {
		this.needScroll = b;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBackground(int c) {
		this.color = c;
	}

	/**
	 * With this constructor the width defaults to the screen width and singleLine stays true.
	 */
	public TabRow(Context ctx, ArrayList<String> targets, ListEvent event, int curTab) {
		this.targets = targets;
		this.event = event;
		this.curtab = curTab;

		this.MAX_WIDTH = App.screenWidth();
	}

	public TabRow(Context ctx, ArrayList<String> targets, ListEvent event, int curTab, int MAX_WIDTH) {
		this.targets = targets;
		this.event = event;
		this.curtab = curTab;
		this.MAX_WIDTH = MAX_WIDTH;
	}

	public TabRow(Context ctx, ArrayList<String> targets, ListEvent event, int curTab, int MAX_WIDTH, boolean singleLine) {
		this.targets = targets;
		this.event = event;
		this.curtab = curTab;
		this.MAX_WIDTH = MAX_WIDTH;
		this.singleLine = singleLine;
	}

	@Override
	public String getViewTypeName() {
		// Every TabRow reports the same type name, so any TabRow may receive a view recycled from
		// another.
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_container_horizontal_scroll, null);
			ViewHolder holder = initHolder(context, convertView);
			holder.tab_content = (LinearLayout) convertView.findViewById(R.id.tab_content);
			// The height override is applied only when the view is first inflated; a recycled view
			// keeps the height it was given then.
			if (height != -1) {
				holder.tab_content.getLayoutParams().height = height;
			}

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Rebuild the tabs when the tab count or the width has changed
		if (holder.tab_content.getChildCount() != targets.size() || holder.tabManager.MAX_WIDTH != this.MAX_WIDTH) {

			// Both branches differ only in the height argument. When height is -1 they pass the
			// same value.
			if (height == -1) {
				holder.tabManager.init(context, (LinearLayout) convertView.findViewById(R.id.container), new TabManager.Callback() {
					@Override
					public void onClick(Bundle bundle) {
						// The callback reads "curTab" from the bundle, stores it and writes it
						// back. It then reports the click with a null view and this row as the
						// source.
						curtab = bundle.getInt("curTab");
						bundle.putInt("curTab", curtab);
						event.onRowBtnClick(null, TabRow.this, bundle);
					}
				}, targets, MAX_WIDTH, -1, singleLine);
			} else {
				holder.tabManager.init(context, (LinearLayout) convertView.findViewById(R.id.container), new TabManager.Callback() {
					@Override
					public void onClick(Bundle bundle) {
						curtab = bundle.getInt("curTab");
						bundle.putInt("curTab", curtab);
						event.onRowBtnClick(null, TabRow.this, bundle);
					}
				}, targets, MAX_WIDTH, height, singleLine);
			}
		}

		// fill runs on every bind, for new views and for recycled ones.
		fill(convertView);

		return convertView;
	}

	@Override
	public View getView(View convertView) {
		// This context-less overload returns null; only the Context overload builds a view.
		return null;
	}

	/**
	 * Creates the holder and a TabManager from this row's current targets, width, height and
	 * singleLine at the moment the view is inflated.
	 */
	ViewHolder initHolder(Context ctx, View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.container = convertView.findViewById(R.id.container);
		Common.e("[TabRow] initHolder height" + height);
		if (height == -1) {
			holder.tabManager = new TabManager(ctx, (LinearLayout) convertView.findViewById(R.id.container), new TabManager.Callback() {
				@Override
				public void onClick(Bundle bundle) {
					curtab = bundle.getInt("curTab");
					bundle.putInt("curTab", curtab);
					event.onRowBtnClick(null, TabRow.this, bundle);
				}
			}, targets, MAX_WIDTH, -1, singleLine);
		} else {
			holder.tabManager = new TabManager(ctx, (LinearLayout) convertView.findViewById(R.id.container), new TabManager.Callback() {
				@Override
				public void onClick(Bundle bundle) {
					curtab = bundle.getInt("curTab");
					bundle.putInt("curTab", curtab);
					event.onRowBtnClick(null, TabRow.this, bundle);
				}
			}, targets, MAX_WIDTH, height, singleLine);
		}

		return holder;
	}

	public void fill(View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Kept so the animate methods can reach the view this row was last bound to.
		this.holder = holder;

		if (color != -2) {
			holder.container.setBackgroundColor(color);
		}
		holder.tabManager.root.setVisibility(View.VISIBLE);
		// The manager is redrawn only when its selection differs, and needScroll is consumed only
		// in that case, so the flag stays set until a real change happens.
		if (holder.tabManager.curtab != curtab) {
			if (needScroll) {
				holder.tabManager.updateAndScroll(curtab);
			} else {
				holder.tabManager.update(curtab);
			}
			needScroll = false;
		}
	}

	class ViewHolder {
		LinearLayout tab_content;
		TabManager tabManager;
		View container;
	}

	public void update() {
	}

	/**
	 * Stores the selection and redraws it on the bound view without scrolling. Before any fill it
	 * only stores curtab, which fill then applies on the next bind.
	 */
	public void animateTo(int selectedPos) {
		this.curtab = selectedPos;
		if (holder != null && holder.tabManager != null) {
			holder.tabManager.curtab = selectedPos;
			holder.tabManager.update(selectedPos);
		}
	}

	/**
	 * Same as animateTo, but the manager also scrolls to the selected tab.
	 */
	public void animateAndScrollTo(int selectedPos) {
		this.curtab = selectedPos;
		if (holder != null && holder.tabManager != null) {
			holder.tabManager.curtab = selectedPos;
			holder.tabManager.updateAndScroll(selectedPos);
		}
	}

}
