/*
 * A horizontally paged list row of editorial group banners. getView inflates the layout, sizes the
 * pager from the page width and tags a ViewHolder, then fill installs a fresh
 * EditorialPagerAdapter on every bind. The adapter gives each banner a fixed page width and loads
 * its image. A tap hands a Bundle describing the group to the ListEvent through onRowBtnClick.
 * forceReload makes the next getView inflate anew, and release detaches the adapter and pages held
 * by the remembered holder.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroupBannerItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class EditorialBannerItemRow implements ListRow, ListRow.ListRowContext {

	public ArrayList<EditorialGroupBannerItem> targets;
	ListEvent event;

	/**
	 * Index of the most recently selected page, set by the listener installed in initHolder.
	 */
	int curPos;
	static int SEP = App.dpToPx(2);
	ViewHolder holder;
	/**
	 * Page width in pixels; it drives the pager height, the page count and each page's width
	 * fraction.
	 */
	int width = App.dpToPx(300);
	/**
	 * A one-shot flag: the next getView discards the recycled view, inflates a new one and clears
	 * the flag.
	 */
	boolean forceReload = false;

	public EditorialBannerItemRow(Context ctx, ArrayList<EditorialGroupBannerItem> targets, ListEvent event) {
		this.targets = targets;
		this.event = event;
	}
	
	public void setForceReload(boolean forceReload){
		this.forceReload = forceReload;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {

		ViewHolder holder = null;
		if(forceReload){
			forceReload = false;
			convertView = null;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_editorial_banner, null);
			// The pager height keeps a 220:560 ratio to the page width, so a 600px width gives
			// (int)(600*220/560) = 235px.
			convertView.findViewById(R.id.layout_pager).getLayoutParams().height = (int) (width * 220f / 560f);
			Log.e("", "height" + convertView.findViewById(R.id.layout_pager).getLayoutParams().height);

			holder = initHolder(convertView);
			convertView.setTag(holder);
		}
		
		fill(convertView);
		// The local holder is only set when the view was inflated in this call, so this field
		// stays null after binding a reused view; release acts only on this field.
		this.holder = holder;
		return convertView;
	}
	
	/**
	 * Detaching the adapter and removing the page views lets the pages and their images go; it
	 * does nothing when no holder is remembered.
	 */
	public void release(){
		if(holder != null){
			holder.pager.setAdapter(null);
			holder.pager.removeAllViews();
			holder.pagerAdapter = null;
			holder = null;
		}
		
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.pager = (VelocityViewPager) convertView.findViewById(R.id.pager);
		holder.pagerAdapter = new EditorialPagerAdapter();
		holder.pager.setOnPageChangeListener(new VelocityViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curPos = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		holder.pager.setAdapter(holder.pagerAdapter);
		holder.pagerAdapter.notifyDataSetChanged();

		return holder;
	}

	public void fill(View view) {
		ViewHolder tag = (ViewHolder) view.getTag();
		// Replacing the adapter on every bind, including the one set in initHolder, makes the
		// pager rebuild its pages from the current targets.
		tag.pagerAdapter = new EditorialPagerAdapter();
		tag.pager.setAdapter(tag.pagerAdapter);
	}

	static class ViewHolder {
		public VelocityViewPager pager;
		public EditorialPagerAdapter pagerAdapter;
	}

	public class EditorialPagerAdapter extends PagerAdapter {

		// with few items, pad with empty pages so the pager spans the screen width
		@Override
		public int getCount() {
			// With a 1080px screen and a 600px width, 1080/600 = 1 by integer division, so 0 or 1
			// banners give 2 pages and 3 banners give 3.
			return targets.size() <= App.screenWidth() / width ? (App.screenWidth() / width + 1) : targets.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Padding positions past the real banners get no view, so they show as empty space and
			// destroyItem receives null for them.
			if (targets.size() <= position) {
				return null;
			}
			View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.part_editorial_item_type_1,
					null);

			ImageView img_banner = (ImageView) rootView.findViewById(R.id.img_banner);

			final View layout_content = rootView.findViewById(R.id.layout_content);
			layout_content.setBackgroundDrawable(null);

			final EditorialGroupBannerItem bannerItem = targets.get(position);
			AppImageLoader.loadImg(bannerItem.editorial_group_app_mpm_image, img_banner, App.screenWidth());

			img_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Bundle bundle = new Bundle();
					// The list is read again at tap time. "type" tells the handler whether the
					// item is an episode group or an editorial group.
					if (!targets.get(position).isEpisode()) {
						bundle.putString("type", "EditorialGroup");
					} else {
						bundle.putString("type", "EpisodeGroup");
					}

					bundle.putString("action", "goEditorialGroup");
					bundle.putSerializable("target", targets.get(position));

					bundle.putSerializable("targetId", targets.get(position).editorial_group_id);
					bundle.putSerializable("targetName", targets.get(position).editorial_group_name);
					event.onRowBtnClick(v, EditorialBannerItemRow.this, bundle);
				}
			});

			container.addView(rootView);
			return rootView;
		}

		@Override
		public float getPageWidth(int position) {
			// This is the share of width each page takes; 600/1080 ≈ 0.56, so a little under two
			// banners are visible at once.
			return (float) width / (float) App.screenWidth();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.e("", "[EditorialbannerItemRow] destroyItem " + position);
			// Clearing the drawable drops the page's hold on its image. The cast assumes the page
			// root is a LinearLayout; a failure is only logged, and the view is still removed.
			if (object != null) {
				try {
					LinearLayout layout = (LinearLayout) object;
					ImageView img_banner = (ImageView) layout.findViewById(R.id.img_banner);
					img_banner.setImageDrawable(null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			container.removeView((View) object);

		}
	}
}
