/*
 * Shows a list of actors as a horizontally paged strip. getView inflates the layout once, sets the
 * pager height from the screen width and builds a holder whose EditorialGroupPagerAdapter is bound
 * to this row's targets. Each page shows one actor's image and name and takes just under half the
 * screen width. The pager listener writes the selected page into curPos, a field of the outer row.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Actor;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ArtistGroupRow implements ListRow, ListRow.ListRowContext {
	static int SEP = App.dpToPx(16);
	public ArrayList<Actor> targets;
	ListEvent  event;
	int rowNum = 0;
	public ArtistGroupRow(Context context, ArrayList<Actor> targets, int rowNum, ListEvent event) {
		this.targets = targets;
		this.event = event;
		this.rowNum = rowNum;    
	}
 
	@Override
	public String getViewTypeName() { 
		// Appending rowNum keeps rows with different numbers from sharing recycled views, and so
		// from sharing a pager bound to another row's actors.
		return this.getClass().getSimpleName()+""+rowNum;
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_editorial_group1, null);

			// Example: with a 1080 px screen and dpToPx(1) of 3, width is (1080 - 72) / 2 - 24 =
			// 480, so the pager is 480 * 290 / 200 + 48 = 744 px tall.
			int width = (App.screenWidth() - App.dpToPx(24))/2 - App.dpToPx(8);
			
			convertView.findViewById(R.id.layout_pager).getLayoutParams().height = (int) (width *290.0f/200.0f)+ App.dpToPx(16); 

			ViewHolder holder = initHolder(convertView);

			convertView.setTag(holder);
		}
		fill(convertView);
		return convertView;
	} 

	@Override
	public View getView(View convertView) {
		return null;
	}

	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.pager = (VelocityViewPager) convertView.findViewById(R.id.pager);
		holder.pagerAdapter = new EditorialGroupPagerAdapter();
		// setData stores the row's own list rather than a copy, so later changes to targets appear
		// after notifyDataSetChanged.
		holder.pagerAdapter.setData(targets);
		holder.pager.setOnPageChangeListener(new VelocityViewPager.OnPageChangeListener() {
			 
			@Override
			public void onPageSelected(int position) {
				curPos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		holder.pager.setAdapter(holder.pagerAdapter); 

		holder.pagerAdapter.notifyDataSetChanged();
				
		return holder;
	}

	public void fill(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
	}

	static class ViewHolder {
		public VelocityViewPager pager;
		public EditorialGroupPagerAdapter pagerAdapter;
	}

	/**
	 * Last page selected in the pager, written by the listener set in initHolder.
	 */
	int curPos;
	public class EditorialGroupPagerAdapter extends PagerAdapter {

		ArrayList<Actor> targets = new ArrayList<Actor>();

		public EditorialGroupPagerAdapter() {
		}

		public ArrayList<Actor> getData() {
			return targets;
		}

		public void setData(ArrayList<Actor> targets) {
			this.targets = targets;
		}

		@Override
		public int getCount() {
			return targets.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.part_artist_item, null);

			View layout_banner = rootView.findViewById(R.id.layout_banner);
			// Only the last page gets an 8 dp right margin, which leaves a gap after the final
			// actor.
			if (position == targets.size() - 1) {
				((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(8);
			} else {
				((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(0);
			}

			ImageView img_poster = (ImageView) rootView.findViewById(R.id.img_poster);
			AppImageLoader.loadImg(targets.get(position).image, img_poster);

			TextView txt_name = (TextView) rootView.findViewById(R.id.txt_name);
			txt_name.setText(targets.get(position).name);

			img_poster.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			container.addView(rootView);

			return rootView;
		}

		@Override
		public float getPageWidth(int position) {
			// Example: on a 1080 px screen with dpToPx(24) of 72, the page width is 504 / 1080,
			// about 0.47, so a little over two pages fit on screen.
			int width = (App.screenWidth() - App.dpToPx(24))/2;
			return (float) width / (float) App.screenWidth();
		}

		/**
		 * Returning POSITION_NONE makes the pager destroy and instantiate every page again on each
		 * notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(final Object item) {
			// refresh the pager views on notifyDataSetChanged
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added and returned as its key.
			container.removeView((View) object);
		}

	}
}
