/*
 * Shows a horizontally paged strip of programme cards for one list row, each card giving a
 * programme image, the video title and an episode count. getView inflates the row and, through
 * initHolder, gives the pager a new EditorialGroupPagerAdapter over the same targets list. fill
 * then passes the group and the row view to Common.setHomeViewsBg on every bind. Tapping a card
 * sends a goEpisodeItem bundle with the item and group to the ListEvent. setForceReload makes the
 * next getView rebuild the pager, and release detaches it.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupEpisodeItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class EditorialGroup3Row implements ListRow, ListRow.ListRowContext {
    
    static int SEP = App.dpToPx(16);
    
    ViewHolder  holder;
    /**
     * Index of the last selected page, updated by the listener attached in initHolder.
     */
    int         curPos;
    /**
     * Card width; it sets both the pager height and the fraction of the screen each page takes.
     */
    int         width = App.dpToPx(140);
    int         rowNum = 0;
    boolean     forceReload = false;
    
    public ArrayList<EditorialGroupEpisodeItem> targets;
    ListEvent                                   event;
    /**
     * Null when the four-argument constructor is used.
     */
    EditorialGroup                              group;
    
    public EditorialGroup3Row(Context ctx, EditorialGroup group, ArrayList<EditorialGroupEpisodeItem> targets,
            int rowNum, ListEvent event) {
        super();
        this.targets = targets;
        this.event = event;
        this.rowNum = rowNum;
        this.group = group;
    }
    
    public EditorialGroup3Row(Context ctx, ArrayList<EditorialGroupEpisodeItem> targets, int rowNum, ListEvent event) {
        super();
        this.targets = targets;
        this.event = event;
        this.rowNum = rowNum;
    }
    
    public void setForceReload(boolean val) {
        this.forceReload = val;
    }
    
    @Override
    public String getViewTypeName() {
        // rowNum is appended so each row number yields its own type name, e.g.
        // EditorialGroup3Row2.
        return getClass().getSimpleName() + rowNum;
    }
    
    @Override
    public View getView(Context ctx, View _view) {
        
        // A pending forced reload discards the recycled view once and clears the flag, so later
        // calls reuse views again.
        if (this.forceReload) {
            this.forceReload = false;
            _view = null;
        }
        
        ViewHolder holder = null;
        if (_view == null) {
            _view = LayoutInflater.from(ctx).inflate(R.layout.list_editorial_group3, null);
            View v = _view.findViewById(R.id.layout_pager);
            // The pager height uses a 190:150 card ratio plus 16 dp; a 380 px card gives (int)(380
            // * 150 / 190) = 300 px plus the 16 dp.
            v.getLayoutParams().height = (int) (this.width * 150f / 190f) + App.dpToPx(16);
            holder = initHolder(_view);
            _view.setTag(holder);
        }
        
        // fill runs for both new and recycled views, so its background call repeats on every bind.
        fill(_view);
        this.holder = holder;
        return _view;
    }
    
    public void release() {
        if (this.holder != null) {
            // Clears the adapter, the page views and the holder so the pager keeps none of this
            // row's cards.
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
        // Passes the list itself, so the adapter sees the row's current targets whenever pages are
        // instantiated.
        holder.pagerAdapter.setData(this.targets);
        
        holder.pager.setOnPageChangeListener(new VelocityViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageSelected(int position) {
                EditorialGroup3Row.this.curPos = position;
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
        Common.setHomeViewsBg(this.group, v);
        
        ViewHolder holder = (ViewHolder) v.getTag();
    }
    
    public class EditorialGroupPagerAdapter extends PagerAdapter {
        
        ArrayList<EditorialGroupEpisodeItem> targets;
        
        public ArrayList<EditorialGroupEpisodeItem> getData() {
            return this.targets;
        }
        
        public void setData(ArrayList<EditorialGroupEpisodeItem> data) {
            this.targets = data;
        }
        
        // Short lists are padded with empty pages so the row spans the screen
        @Override
        public int getCount() {
            // With a 1080 px screen and a 280 px card, 1080 / 280 = 3, so up to 3 targets give 4
            // pages, while 7 targets give 7 pages; there is no upper cap.
            return this.targets.size() <= App.screenWidth() / width ? App.screenWidth() / width + 1 : this.targets
                    .size();
        }
        
        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            
            View _view = null;
            // Padding positions return null and add nothing to the container.
            if (this.targets.size() > position) {
                _view = LayoutInflater.from(container.getContext()).inflate(R.layout.part_editorial_item_type_3, null);
                View layout_banner = _view.findViewById(R.id.layout_banner);
                
                // The 8 dp end margin lands on the last page only when that page has a target,
                // that is, when there are no padding pages.
                if (position == this.getCount() - 1) {
                    ((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(8);
                }
                else {
                    ((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(0);
                }
                
                ImageView img_banner = (ImageView) _view.findViewById(R.id.img_banner);
                final EditorialGroupEpisodeItem episodeItem = this.targets.get(position);
                // The card shows the programme image, not an episode image, and loads it without
                // checking for an empty value.
                AppImageLoader.loadImg(episodeItem.programme_image, img_banner);
                
                TextView txt_title = (TextView) _view.findViewById(R.id.txt_title);
                txt_title.setText(episodeItem.video_title);
                
                TextView txt_caption = (TextView) _view.findViewById(R.id.txt_caption);
                
                // The episode count is formatted into the TXT_Episode string and rendered with
                // Html.fromHtml, so markup in that resource takes effect in the caption.
                String capt = String.format(App.context.getString(R.string.TXT_Episode),
                        episodeItem.number_of_episodes);
                txt_caption.setText(Html.fromHtml(capt));
                
                img_banner.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "goEpisodeItem");
                        bundle.putSerializable("target", episodeItem);
                        bundle.putSerializable("targetId", episodeItem.video_id);
                        // group is added unconditionally, and is null when the row was built
                        // without one.
                        bundle.putSerializable("group", group);
                        
                        event.onRowBtnClick(v, EditorialGroup3Row.this, bundle);
                    }
                });
                
                container.addView(_view);
            }
            return _view;
        }
        
        @Override
        public float getPageWidth(int position) {
            // Each page spans width / screenWidth of the pager, e.g. 280 / 1080 ≈ 0.26, so several
            // cards fit side by side.
            return width / (float) App.screenWidth();
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged rebuild every page.
            return POSITION_NONE;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("", "[EditorialGroup3Row] destroyItem " + position);
            
            // Null objects from padding pages skip the image reset; a failed cast or lookup is
            // printed, and the view is still removed.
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
    
    static class ViewHolder {
        public VelocityViewPager        pager;
        public EditorialGroupPagerAdapter pagerAdapter;
    }
}
