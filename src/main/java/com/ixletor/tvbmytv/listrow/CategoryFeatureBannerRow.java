/*
 * Shows a set of banners in a ViewPager, with a circle indicator that tracks the real banner index
 * and timed auto-advance. With two or more banners the adapter reports Integer.MAX_VALUE pages and
 * maps each position to a banner by modulo, so paging seems endless. The pager starts near the
 * middle on banner 0. A Timer fires every SCROLL_TIME ms and posts to mHandler, which moves the
 * pager of the holder field one page on. initHolder, fill, the attach listener and the handler all
 * share that holder field. On tablets each banner is narrowed to TABLET_WIDTH and centred, with
 * its neighbours showing at the sides.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

public class CategoryFeatureBannerRow implements ListRow, ListRow.ListRowContext {

    /**
     * Holds the holder most recently built by initHolder. fill compares view tags with it, the
     * detach listener stops the timer only for it, and mHandler advances its pager.
     */
    ViewHolder holder;
    Timer timer;

    /**
     * The time in milliseconds used both as the first delay and as the interval between automatic
     * page advances.
     */
    int SCROLL_TIME = 8000;
    int TABLET_WIDTH = App.dpToPx(500);
    BannerTimerTask timerTask = new BannerTimerTask();

    int loop = 0;
    int curPos;
    boolean needScroll;

    ListEvent event;
    ArrayList<Webmpm> targets;

    public CategoryFeatureBannerRow(ArrayList<Webmpm> target, ListEvent event) {
        this.event = event;
        this.targets = target;
    }

    /**
     * needScroll gates both startScroll and each timer tick, and it is false until set here, so
     * without a call with true no automatic scrolling happens.
     */
    public void setNeedScroll(boolean b){
        if (targets.size() == 1){
            needScroll=  false;
        }
        needScroll = b;
    }

    class ViewHolder {
        View layout_cover_left;
        View layout_cover_right;
        public ViewPager pager;
        PagerCircleIndicator pager_indicator;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context c, View view) {

        if (view == null) {
            view = LayoutInflater.from(c).inflate(R.layout.list_category_feature_banner, null);
            ViewHolder holder = initHolder(view);
            // The pager keeps an 860:480 ratio. For example, a 1080px wide phone screen gives
            // 1080/860*480 = 602px, and a tablet bases the height on TABLET_WIDTH instead.
            int height = (int) ((float) App.screenWidth() / 860.0f * 480.0f) ;
            if(App.isTablet){
                height = (int) ((float) TABLET_WIDTH / 860.0f * 480.0f) ;
            }
            view.findViewById(R.id.layout_pager).getLayoutParams().height =height;

            ((ViewGroup) view).setClipChildren(true);

            view.setTag(holder);
            // Attaching restarts the timer. Detaching stops it only if the view still carries the
            // current holder, so a recycled view that now belongs to another pager does not stop
            // the active timer.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startScroll();
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (v.getTag() == CategoryFeatureBannerRow.this.holder)
                        stopScroll();
                }
            });
        }

        fill(view);
        return view;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    ViewHolder initHolder(View v) {
        final ViewHolder holder = new ViewHolder();

        holder.layout_cover_left = v.findViewById(R.id.layout_cover_left);
        holder.layout_cover_right = v.findViewById(R.id.layout_cover_right);

        // Each side cover takes half the width left over beside the centred TABLET_WIDTH area.
        holder.layout_cover_left.getLayoutParams().width = (App.screenWidth() - TABLET_WIDTH) / 2;
        holder.layout_cover_right.getLayoutParams().width = (App.screenWidth() - TABLET_WIDTH) / 2;

        holder.pager = (ViewPager) v.findViewById(R.id.pager);

        holder.pager.setOffscreenPageLimit(3);

        if (App.isTablet) {

            // Each page is full width, and on tablets its content is inset by half the leftover
            // width on each side. A margin of minus the leftover makes the next page's content
            // start right where the current one ends, so neighbouring banners show at the sides.
            holder.pager.setPageMargin(-(App.screenWidth() - TABLET_WIDTH));
            holder.pager.setClipChildren(true);
            holder.pager.setCurrentItem(1);

        }

        holder.pager_indicator = (PagerCircleIndicator) v.findViewById(R.id.pager_indicator);
        holder.pager_indicator.setNotOnFocusView(R.layout.part_pager_circle_indicator_off);
        holder.pager_indicator.setOnFocusView(R.layout.part_pager_circle_indicator_on);

        holder.pager_indicator.setOnFocusViewColor(App.me.getResources().getColor(R.color.green));
        holder.pager_indicator.setSize(targets.size());
        if (App.isTablet && targets.size() > 1) {
            holder.pager_indicator.setFocus(1);
        } else {
            holder.pager_indicator.setFocus(0);
        }
        final BannerPagerAdapter adpater = new BannerPagerAdapter();
        holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                loop = 0;
                curPos = position;
                // The modulo maps the pager's large position back to a real banner index for the
                // indicator.
                holder.pager_indicator.setFocus(position % targets.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        holder.pager.setAdapter(adpater);
        // The field is set before the current item is chosen and startScroll runs, so mHandler and
        // fill already see the new holder.
        this.holder = holder;
        adpater.notifyDataSetChanged();
        if (targets.size() > 1) {

            // start near the middle of the endless pager, on the first banner
            int i = 0;
            // The loop looks for the smallest i that makes the start page a multiple of the banner
            // count, so the first page shown is banner 0 with plenty of room in both directions.
            // Integer.MAX_VALUE/2 is 1073741823, so 3 banners give i = 0 and 2 banners give i = 1.
            while (((Integer.MAX_VALUE / 2) + i) % targets.size() != 0) {
                i++;
            }

            holder.pager.setCurrentItem((Integer.MAX_VALUE / 2) + i);

        } else {
            holder.pager.setCurrentItem(0);
            holder.pager_indicator.setVisibility(View.GONE);
        }
        startScroll();

        return holder;
    }

    void fill(View v) {
        try {
            // A view recycled from another row is rebuilt with this row's pager, adapter and timer.
            ViewHolder tagHolder = (ViewHolder) v.getTag();
            // When the tag is already this row's holder, the pager and its adapter are left as
            // they are.
            if (tagHolder != holder) {
                v.setTag(initHolder(v));
            }
        } catch (Exception e) {
        }

    }

    public void startScroll() {
        if (needScroll) {
            try {
                // The old timer and task are cancelled before new ones are made, so repeated calls
                // from initHolder and the attach listener leave only one schedule running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new BannerTimerTask();
                timer.schedule(timerTask, SCROLL_TIME, SCROLL_TIME);
            } catch (Exception e) {
            }
        }
    }

    private void stopScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removing pending message 0 drops any advance already posted, so the page does not move
        // after the timer stops.
        mHandler.removeMessages(0);
    }

    public class BannerTimerTask extends TimerTask {
        public void run() {
            // The task runs on the Timer's thread, so the page change is sent through mHandler
            // instead of touching the ViewPager here.
            if (needScroll) mHandler.sendEmptyMessage(0);
        }
    }

    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (holder != null) {
                // A step of one page needs no wrapping, because the adapter's modulo maps large
                // positions back to a banner. With a single banner getCount is 1, so the pager
                // cannot go past item 0.
                holder.pager.setCurrentItem(holder.pager.getCurrentItem() + 1);
            }
        }
    };

    public class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let the user and the timer keep moving forward without
            // reaching an end; a single banner gets one page.
            return (targets.size() > 1) ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A new page view is inflated for each position, and destroyItem removes it from the
            // container once the pager drops that position.
            View view1 = LayoutInflater.from(container.getContext()).inflate(R.layout.part_feature_banner, null);
            if (App.isTablet) {
                ((RelativeLayout.LayoutParams) view1.findViewById(R.id.layout_content).getLayoutParams()).leftMargin = (App.screenWidth() - TABLET_WIDTH) / 2;
                ((RelativeLayout.LayoutParams) view1.findViewById(R.id.layout_content).getLayoutParams()).rightMargin = (App.screenWidth() - TABLET_WIDTH) / 2;
            }
            ImageView img_banner = (ImageView) view1.findViewById(R.id.img_banner);

                // position % targets.size() picks the banner, so positions 0, n, 2n and so on all
                // show the first target.
                AppImageLoader.loadImgOrg(targets.get(position % targets.size()).image, img_banner);

            TextView text_banner = (TextView) view1.findViewById(R.id.text_banner);
            if (targets.size() > 1) {
            }
            text_banner.setText( targets.get(position % targets.size()).getCaption());
            img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "goMPM ");
                    Bundle b = new Bundle();
                    b.putString("action", "goMPM");
                    b.putSerializable("target", targets.get(position % targets.size()));
                    event.onRowBtnClick(v, CategoryFeatureBannerRow.this, b);


                }
            });

            container.addView(view1);

            return view1;
        }

        @Override
        public float getPageWidth(int position) {
            return App.isTablet ? (float) App.screenWidth() / (float) App.screenWidth() : 1.0f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
