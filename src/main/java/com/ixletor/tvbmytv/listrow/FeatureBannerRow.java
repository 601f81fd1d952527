/*
 * Shows a paged banner carousel of Webmpm items with a dot indicator, and advances it on a timer.
 * When there is more than one item, the adapter reports Integer.MAX_VALUE pages and maps each
 * position onto the list with position % size, which makes paging wrap. A java.util.Timer fires
 * every SCROLL_TIME ms and posts to mHandler, which moves the current holder's pager forward by
 * one page. Scrolling starts when the row's view is attached and stops when the view holding the
 * current holder is detached. On tablets each page is centred at TABLET_WIDTH, with neighbours
 * drawn beside it.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Webmpm;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.PagerCircleIndicator;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FeatureBannerRow implements ListRow, ListRow.ListRowContext{
	/**
	 * Auto-advance period in milliseconds, used both as the first delay and as the repeat
	 * interval.
	 */
	int SCROLL_TIME = 8000;
	int TABLET_WIDTH=App.dpToPx(500);
	@Override
	public String getViewTypeName (){
		return this.getClass().getSimpleName();
	}
	ArrayList<Webmpm> targets;
	public FeatureBannerRow (ArrayList<Webmpm> targets, ListEvent event ) {
		this.event = event;
		this.targets = targets;
	}
	
	boolean needScroll=true;
	public void setNeedScroll(boolean b) {
		this.needScroll=b;
	}
	
	/**
	 * When set, the next getView discards the recycled view, so the layout and holder are rebuilt
	 * with the current targets; the flag then clears itself.
	 */
	public void setForceReload (boolean b) {
		forceReload = b;
	}
	
	boolean forceReload = false;
	@Override
	public View getView(Context context, View v) {
		if (forceReload) {
			forceReload=false;
			v=null;
		}
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.list_feature_banner, null);
			View layout_content = v.findViewById(R.id.layout_content);
			
			// Keeps the 860:480 banner ratio, e.g. a 1080px width gives (1080 / 860) * 480 =
			// 602.79, truncated to 602.
			int height = (int) ((App.screenWidth() / 860f)*480f);
			if (App.isTablet) {
				height = (int) ((TABLET_WIDTH / 860f)*480f);
			}
			layout_content.getLayoutParams().height = height;
			ViewHolder holder = initHolder(v);
			v.setTag(holder);
			v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View view) {
					startScroll();
				}
				@Override
				public void onViewDetachedFromWindow(View view) {
					// Only the view whose tag is the current holder stops the timer, so an older
					// banner view detaching leaves the active scroll running.
					if (view.getTag() == FeatureBannerRow.this.holder)
						stopScroll();
				}
			});
		}
		fill(v);
		return v;
	}
	@Override
	public View getView(View arg0) {
		return null;
	}
	
	class ViewHolder {
		public ViewPager pager;
		public PagerCircleIndicator pager_indicator;
		public View layout_cover_left;
		public View layout_cover_right;
	}
	
	ViewHolder initHolder (View v) {
		ViewHolder holder  = new ViewHolder();
		holder.pager = (ViewPager)v.findViewById(R.id.pager);
		holder.pager.setOffscreenPageLimit(3);
		holder.layout_cover_left = v.findViewById(R.id.layout_cover_left);
		holder.layout_cover_right = v.findViewById(R.id.layout_cover_right);
		// Each side cover fills half the space outside the centred tablet banner, e.g. (1600 -
		// 1000) / 2 = 300px.
		holder.layout_cover_left.getLayoutParams().width = (App.screenWidth() - TABLET_WIDTH) /2;
		holder.layout_cover_right.getLayoutParams().width = (App.screenWidth() - TABLET_WIDTH) /2;
		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				loop = 0;
				curPos = position;
				// Maps the page position onto the indicator dot, e.g. page 7 with 3 targets
				// focuses dot 1.
				holder.pager_indicator.setFocus(((position)%targets.size()));
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		BannerPagerAdapter adpater = new BannerPagerAdapter();
		holder.pager.setOnPageChangeListener(pageChangeListener);
		
		if (App.isTablet) {
			// Each page has side margins m = (S - T) / 2, and this margin of -2m makes the next
			// page's content begin at S - m, exactly where the current page's content ends.
			holder.pager.setPageMargin(-(App.screenWidth() - TABLET_WIDTH));
			holder.pager.setClipChildren(true);
			holder.pager.setCurrentItem(0);
			final ViewHolder holder2 = holder;
			// After 100ms the pager moves forward one page; the indicator is set to dot 1 below to
			// match when there are at least two targets.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
					holder2.pager.setCurrentItem(holder2.pager.getCurrentItem() + 1);
					}catch (Exception e){}
				}
			}, 100);
		}
		
		
		holder.pager_indicator = (PagerCircleIndicator)v.findViewById(R.id.pager_indicator);
		holder.pager_indicator.setNotOnFocusView(R.layout.part_pager_circle_indicator_off);
		holder.pager_indicator.setOnFocusView(R.layout.part_pager_circle_indicator_on);
		holder.pager_indicator.setSize (targets.size());
		holder.pager_indicator.setOnFocusViewColor(App.me.getResources().getColor(R.color.green));
		if (App.isTablet && targets.size() > 1)
			holder.pager_indicator.setFocus (1);
		else
			holder.pager_indicator.setFocus (0);
		holder.pager.setAdapter(adpater);
		// Becomes the holder that the timer handler and the detach check act on.
		this.holder = holder;
		
		adpater.notifyDataSetChanged();
		startScroll();
		return holder;
	}
	
	ViewHolder holder;
	int loop = 0;
	void fill(View v) {
		try {
			// Adopts the recycled view's holder; any exception from the cast is ignored, leaving
			// the previous holder in place.
			holder = (ViewHolder) v.getTag();
		} catch (Exception e){}
	}
	
	BannerTimerTask timerTask = new BannerTimerTask();
	public class BannerTimerTask extends TimerTask {
		public void run() {
			// Runs on the timer thread, so it only posts a message; the pager itself is changed in
			// mHandler.
			if (needScroll)
				mHandler.sendEmptyMessage(0);
		}
	}
	Timer timer;
	
	/**
	 * Cancels any existing timer and task before scheduling new ones, so repeated calls leave one
	 * active schedule; does nothing when needScroll is false.
	 */
	public void startScroll () {
		if (!needScroll) return;
		try {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			if (timerTask != null) {
				timerTask.cancel();
			}
			timerTask = new BannerTimerTask();
			timer.schedule(timerTask, SCROLL_TIME, SCROLL_TIME); 
		} catch (Exception e) {}
	}
	
	private void stopScroll () {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Also drops an advance message that was posted but not yet handled, so no page change
		// happens after stopping.
		mHandler.removeMessages(0);
	}
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (holder != null)
				holder.pager.setCurrentItem(holder.pager.getCurrentItem()+1);
		}
	};
	
	int curPos;
	public class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A single target gives exactly one page, which means no wrapping.
			return targets.size() > 1? Integer.MAX_VALUE:1;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated on every call, with its data taken from the wrapped index
			// position % targets.size().
			View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.part_feature_banner, null);
			if (App.isTablet) {
				((RelativeLayout.LayoutParams)rootView.findViewById(R.id.layout_content).getLayoutParams()).leftMargin = (App.screenWidth() - TABLET_WIDTH) /2;
				((RelativeLayout.LayoutParams)rootView.findViewById(R.id.layout_content).getLayoutParams()).rightMargin = (App.screenWidth() - TABLET_WIDTH) /2;
			}
			ImageView img_banner = (ImageView)rootView.findViewById(R.id.img_banner);
			// Phones load the image scaled to the screen width, while tablets load it through
			// loadImgOrg.
			if (!App.isTablet)
				AppImageLoader.loadImg(targets.get(position%targets.size()).image, img_banner, App.screenWidth());
			else
				AppImageLoader.loadImgOrg(targets.get(position%targets.size()).image, img_banner);
			
			TextView text_banner = (TextView)rootView.findViewById(R.id.text_banner);
			text_banner.setText(targets.get(position%targets.size()).getCaption());
			img_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// A banner tap sends action "goMPM" with the whole item and its type_item_id.
					bundle.putString("action", "goMPM");
					bundle.putSerializable("target", targets.get(position%targets.size()));
					bundle.putSerializable("targetId", targets.get(position%targets.size()).type_item_id);
					event.onRowBtnClick(v, FeatureBannerRow.this, bundle);
				}
			});
			container.addView (rootView);
			return rootView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public float getPageWidth(int position) {
			float width = App.isTablet? (float)App.screenWidth()/(float)App.screenWidth():1;
			return width;
		}
	}
	
	ListEvent event;
}
