/*
 * Shows a horizontally paged strip of episode banners for one list row, built from a targets list
 * and an optional editorial group. getView inflates the row, sizes the pager to a banner-shaped
 * height and, through initHolder, attaches a new EditorialGroupPagerAdapter over the same targets
 * list. The adapter inflates one banner per page and fills it according to the item's class.
 * Tapping a banner sends a goEpisodeItem bundle to the ListEvent given at construction.
 * setForceReload and release let the owner drop the current pager so that a later getView rebuilds
 * it.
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
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupEpisodeItem;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class EditorialGroup2Row implements ListRow, ListRow.ListRowContext {
    
    static int SEP = App.dpToPx(16);
    
    ViewHolder  holder;
    /**
     * Index of the page last selected, written by the page-change listener that initHolder
     * attaches.
     */
    int         curPos;
    /**
     * When true, the next getView ignores the recycled view and inflates a new one with a new
     * adapter, then clears the flag, so each setForceReload(true) causes one rebuild.
     */
    boolean     forceReload = false;
    int         rowNum = 0;
    int         width = App.dpToPx(300);
    
    /**
     * Shared by reference with the pager adapter through setData, so the adapter reads whatever
     * this list holds when pages are created.
     */
    public ArrayList<?>     targets;
    /**
     * Null when the first constructor is used; the click bundle carries it only when it is set.
     */
    EditorialGroup          group;
    
    ListEvent event;
    
    public EditorialGroup2Row(Context ctx, ArrayList<?> targets, int rowNum, ListEvent event) {
        super();
        this.targets = targets;
        this.event = event;
        this.rowNum = rowNum;
    }
    
    public EditorialGroup2Row(Context ctx, ArrayList<?> targets, EditorialGroup group, int rowNum, ListEvent event) {
        super();
        this.targets = targets;
        this.event = event;
        this.rowNum = rowNum;
        this.group = group;
    }
    
    public void setForceReload(boolean val) {
        this.forceReload = val;
    }
    
    @Override
    public String getViewTypeName() {
        // Appends rowNum, so rows 0 and 3 report EditorialGroup2Row0 and EditorialGroup2Row3 and
        // count as different view types.
        return getClass().getSimpleName() + rowNum;
    }
    
    @Override
    public View getView(Context ctx, View _view) {
        
        if (this.forceReload) {
            this.forceReload = false;
            _view = null;
        }
        
        ViewHolder holder = null;
        if (_view == null) {
            _view = LayoutInflater.from(ctx).inflate(R.layout.list_editorial_group2, null);
            View v = _view.findViewById(R.id.layout_pager);
            // The pager height follows a 400:225 banner ratio of the card width plus 8 dp; a 600
            // px card gives (int)(600 * 225 / 400) = 337 px plus the 8 dp.
            v.getLayoutParams().height = (int) (this.width * 225f / 400f) + App.dpToPx(8);
            holder = initHolder(_view);
            _view.setTag(holder);
        }
        
        this.holder = holder;
        
        fill(_view);
        return _view;
    }
    
    public void release() {
        if (this.holder != null) {
            // Clears the adapter, the page views and the holder so the pager keeps no references
            // to this row's pages.
            this.holder.pager.setAdapter(null);
            this.holder.pager.removeAllViews();
            this.holder.pagerAdapter = null;
            this.holder = null;
        }
    }
    
    @Override
    public View getView(View _view) {
        return null;
    }
    
    ViewHolder initHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.pager = (VelocityViewPager) v.findViewById(R.id.pager);
        
        holder.pagerAdapter = new EditorialGroupPagerAdapter();
        holder.pagerAdapter.setData(this.targets);
        
        holder.pager.setOnPageChangeListener(new VelocityViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageSelected(int position) {
                EditorialGroup2Row.this.curPos = position;
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        holder.pager.setAdapter(holder.pagerAdapter);
        holder.pagerAdapter.notifyDataSetChanged();
        
        return holder;
    }
    
    public void fill(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
    }
    
    public class EditorialGroupPagerAdapter extends PagerAdapter {
        
        ArrayList<?> targets;
        
        public ArrayList<?> getData() {
            return this.targets;
        }
        
        public void setData(ArrayList<?> data) {
            this.targets = data;
        }
        
        // At most 10 pages; short lists are padded with empty pages so the row spans the screen
        @Override
        public int getCount() {
            // With a 1080 px screen and a 900 px card, 1080 / 900 = 1, so 0 or 1 targets give 2
            // pages, 5 targets give 5 pages and 14 targets give 10.
            return this.targets.size() <= 10 ? this.targets.size() <= App.screenWidth() / width ? App.screenWidth()
                    / width + 1 : this.targets.size() : 10;
        }
        
        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            
            View _view = null;
            // Positions at or past the end of targets are padding pages: nothing is inflated or
            // added, and null is returned as the page object.
            if (this.targets.size() > position) {
                _view = LayoutInflater.from(container.getContext()).inflate(R.layout.part_editorial_item_type_2, null);
                View layout_banner = _view.findViewById(R.id.layout_banner);
                // Only the last page gets an 8 dp right margin; padding pages never reach this
                // code, so the margin appears only when every page holds a target.
                if (position == this.getCount() - 1) {
                    ((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(8);
                }
                else {
                    ((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(0);
                }
                
                // The item's runtime class picks the filler; an item of any other class keeps the
                // inflated layout as it is.
                if (this.targets.get(position) instanceof EditorialGroupEpisodeItem) {
                    
                    _view = fillEditorialGroupEpisodeItem(_view, position);
                }
                if (this.targets.get(position) instanceof ProgrammeVideo) {
                    _view = fillProgrammeVideo(_view, position);
                }
                
                container.addView(_view);
            }
            return _view;
        }
        
        public View fillEditorialGroupEpisodeItem(View _view, final int position) {
            
            final EditorialGroupEpisodeItem episodeItem = (EditorialGroupEpisodeItem) this.targets.get(position);
            ImageView img_banner = (ImageView) _view.findViewById(R.id.img_banner);
            
            // A null or empty video_image uses the bundled default drawable instead of calling the
            // image loader.
            if (episodeItem.video_image != null && !episodeItem.video_image.equalsIgnoreCase("")) {
                AppImageLoader.loadImg(episodeItem.video_image, img_banner);
            }
            else {
                img_banner.setImageResource(R.drawable.as_default_vdo);
            }
            
            TextView txt_title = (TextView) _view.findViewById(R.id.txt_title);
            txt_title.setText(episodeItem.getEpisodeNameWithNum());
            
            TextView txt_caption = (TextView) _view.findViewById(R.id.txt_caption);
            txt_caption.setText(episodeItem.programme_name);
            
            TextView txt_duration = (TextView) _view.findViewById(R.id.txt_duration);
            // The duration slot shows the grey view count when isShowViewed is set and the count
            // is non-empty, otherwise the duration when there is one, and is hidden when neither
            // applies.
            if (episodeItem.isShowViewed && episodeItem.getViewCount().length() > 0) {
                txt_duration.setVisibility(View.VISIBLE);
                txt_duration.setTextColor(App.me.getResources().getColor(R.color.grey));
                txt_duration.setText(App.me.getString(R.string.TXT_View_Count) + " : " + episodeItem.getViewCount());
            }
            else if (episodeItem.getVideoDuration().length() > 0) {
                txt_duration.setVisibility(View.VISIBLE);
                txt_duration.setText(episodeItem.getVideoDuration());
            }
            else {
                txt_duration.setVisibility(View.GONE);
            }
            
            TextView txt_remain = (TextView) _view.findViewById(R.id.txt_remain);
            // The remaining-time label appears only when isShowViewed is false, so it never shows
            // alongside the view count.
            if (episodeItem.getRemain().length() > 0 && episodeItem.isShowViewed == false) {
                txt_remain.setVisibility(View.VISIBLE);
                txt_remain.setText(episodeItem.getRemain());
            }
            else {
                txt_remain.setVisibility(View.GONE);
            }
            
            img_banner.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Receivers of onRowBtnClick read the action key to identify this tap; target
                    // carries the whole item and targetId its video_id.
                    bundle.putString("action", "goEpisodeItem");
                    bundle.putSerializable("target", episodeItem);
                    bundle.putSerializable("targetId", episodeItem.video_id);
                    if (group != null) {
                        bundle.putSerializable("group", group);
                    }
                    
                    event.onRowBtnClick(v, EditorialGroup2Row.this, bundle);
                }
            });
            return _view;
        }
        
        public View fillProgrammeVideo(View _view, final int position) {
            return _view;
        }
        
        @Override
        public float getPageWidth(int position) {
            // Each page takes width / screenWidth of the pager, e.g. 900 / 1080 ≈ 0.83, so part of
            // the next banner shows beside the current one.
            return width / (float) App.screenWidth();
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE for every page makes a notifyDataSetChanged call, such as
            // the one in initHolder, destroy and rebuild all pages rather than keep any.
            return POSITION_NONE;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("", "[EditorialGroup2Row] destroyItem " + position);
            
            // Padding pages arrive here as null and skip the banner reset; a failed cast or lookup
            // is caught and printed, and the view is still removed from the container.
            if (object != null) {
                try {
                    LinearLayout view = (LinearLayout) object;
                    ImageView img_banner = (ImageView) view.findViewById(R.id.img_banner);
                    img_banner.setImageDrawable(null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            container.removeView((View) object);
        }
    }
    
    /**
     * Stored as the inflated row's tag by getView.
     */
    static class ViewHolder {
        public VelocityViewPager pager;
        public EditorialGroupPagerAdapter pagerAdapter;
    }
}
