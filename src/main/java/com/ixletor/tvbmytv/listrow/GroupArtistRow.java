/*
 * Shows a horizontal pager of artist cards and reports card taps to the ListEvent. Each card is
 * built from a Map holding an image URL under "app_image" and a name under "name". getView
 * inflates the pager only when it gets no recycled view, sets the pager area's height to
 * App.dpToPx(140) plus App.dpToPx(16), and the holder's adapter creates one card per map. The view
 * type name includes rowNum unless changeTypeName is turned off, which decides whether views are
 * shared between rows and whether fill pushes new data into a reused adapter. setForceReload makes
 * the next getView discard the recycled view.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class GroupArtistRow implements ListRow, ListRow.ListRowContext{
	
	static int SEP = App.dpToPx(16);
	/**
	 * Set by the page change listener to the index of the most recently selected page.
	 */
	int curPos;
	int rowNum = 0;
	/**
	 * When true, each rowNum gets its own view type, so a recycled view only ever comes from a row
	 * with the same number.
	 */
	boolean changeTypeName = true;
	boolean forceReload = false;
	
	public ArrayList<?> targets;
	ListEvent event;
	
	public GroupArtistRow(Context ctx, ArrayList<?> targets, int rowNum, ListEvent event){
		this.targets = targets;
		this.event = event;
		this.rowNum = rowNum;
	}
	
	public void setForceReload(boolean forceReload){
		this.forceReload = forceReload;
	}
	
	public void setChangeTypeName(boolean changeTypeName){
		this.changeTypeName = changeTypeName;
	}
	
	@Override
	public String getViewTypeName() {
		if(changeTypeName){
			return this.getClass().getSimpleName() + rowNum;
		}else{
			return this.getClass().getSimpleName();
		}
	}

	@Override
	public View getView(Context context, View convertView) {
		
		// The flag is cleared here so only the next getView inflates a new view.
		if(true == forceReload){
			forceReload = false;
			convertView = null;
		}
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_editorial_group1, null);
			View layout_pager = convertView.findViewById(R.id.layout_pager);
			layout_pager.getLayoutParams().height = App.dpToPx(140) + App.dpToPx(16);

			ViewHolder holder = initHolder(convertView);
			convertView.setTag(holder);
		}
		
		fill(convertView);
		return convertView;
	}

	static class ViewHolder{
		public VelocityViewPager pager;
		public EditorialGroupPagerAdapter pagerAdapter;
	}
	
	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		
		holder.pager = (VelocityViewPager)convertView.findViewById(R.id.pager);
		holder.pagerAdapter = new EditorialGroupPagerAdapter();
		holder.pagerAdapter.setData(targets);
		holder.pager.setOnPageChangeListener(new VelocityViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				curPos = position;
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2)
			{
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		holder.pager.setAdapter(holder.pagerAdapter);
		holder.pagerAdapter.notifyDataSetChanged();
		
		return holder;
	}

	public void fill(View view) {
		// With per-row type names the adapter already holds these targets from initHolder, so data
		// is only pushed when views can come from other rows.
		if(changeTypeName == false){
			final ViewHolder holder = (ViewHolder) view.getTag();
			
			/* UI data setting */
			holder.pagerAdapter.setData(targets);
			holder.pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	@Override
	public void update() {
		
	}	
	
	/**
	 * Builds pages on demand from a list of maps; setData must be called before the pager asks for
	 * the count.
	 */
	public class EditorialGroupPagerAdapter extends PagerAdapter{
		ArrayList<?> targets;
		public ArrayList<?> getData(){
			return targets;
		}
		
		public void setData(ArrayList<?> data){
			targets = data;
		}
		
		@Override
		public int getCount()
		{
			return targets.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{

			View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.part_editorial_item_type_1, null);
			rootView.findViewById(R.id.layout_banner);
			ImageView img_banner = (ImageView) rootView.findViewById(R.id.img_banner);
			final Map map = (Map)targets.get(position);
			// A missing or empty "app_image" falls back to the default_human drawable.
			if(null != map.get("app_image") && !"".equalsIgnoreCase(map.get("app_image").toString())){
				AppImageLoader.loadImg(map.get("app_image").toString(), img_banner);
			}else{
				img_banner.setImageResource(R.drawable.default_human);
			}
			
			TextView txt_title = (TextView)rootView.findViewById(R.id.txt_title);
			TextView txt_desc = (TextView)rootView.findViewById(R.id.txt_desc);
			txt_desc.setVisibility(View.GONE);
			txt_title.setText(map.get("name").toString());
			img_banner.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString("action", "goArtistItem");
					// The artist's name is sent as the targetId.
					bundle.putString("targetId", map.get("name").toString());
					event.onRowBtnClick(v, GroupArtistRow.this, bundle);
				}
			});

			container.addView(rootView);
			return rootView;
		}

		@Override
		public float getPageWidth(int position)
		{
			// Each page takes a fraction of the pager width. For example, if App.dpToPx(140) is
			// 420 and App.screenWidth() is 1080, the fraction is 420/1080, about 0.39.
			int width = App.dpToPx(140);
			return width / (float) App.screenWidth();

		}

		@Override
		public int getItemPosition(Object object)
		{
			// Returning POSITION_NONE makes the pager drop and recreate every page on
			// notifyDataSetChanged, so new data always shows.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}

	


}
