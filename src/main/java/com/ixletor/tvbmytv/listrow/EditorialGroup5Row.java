/*
 * Shows one list row of editorial-group title cells laid side by side, one cell on phones and two
 * on tablets. getView inflates a container once and stores its holder as the tag. fill then reuses
 * or appends child cells through getAndAddContentView, fills one cell per group from the start of
 * the target list and sizes each cell to an equal share of the screen width. Tapping a title sends
 * a goEditorialGroup bundle to the ListEvent, with a type of EpisodeGroup or EditorialGroup taken
 * from the group's isEpisode.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class EditorialGroup5Row implements ListRow, ListRow.ListRowContext {
    
    static int PAD = App.dpToPx(8);
    
    public ArrayList<EditorialGroup> target;
    ListEvent                        event;
    
    public EditorialGroup5Row(Context ctx, ArrayList<EditorialGroup> target, ListEvent event) {
        this.target = target;
        this.event = event;
    }
    
    @Override
    public String getViewTypeName() {
        // With no row number appended, every instance reports the same view type name.
        return getClass().getSimpleName();
    }
    
    @Override
    public View getView(Context ctx, View _view) {
        if (_view == null) {
            if (!App.isTablet) {
                _view = LayoutInflater.from(ctx).inflate(R.layout.list_container, null);
            }
            else {
                _view = LayoutInflater.from(ctx).inflate(R.layout.list_container, null);
            }
            
            ViewHolder holder = initHolder(_view);
            
            _view.setTag(holder);
        }
        
        fill(_view);
        return _view;
    }
    
    /**
     * Gives the number of cells across: 2 on a tablet in either orientation and 1 otherwise;
     * targets past this count are not shown.
     */
    public int getNumOfRow() {
        int val = 2;
        if (App.isTablet && App.me.isPortrait()) {
            val = 2;
        }
        else if (App.isTablet && App.me.isPortrait() == false) {
            val = 2;
        }
        else {
            val = 1;
        }
        return val;
    }
    
    public void setLayoutParams(View v) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Each cell gets an equal share of the screen minus PAD; a 1080 px screen with a 16 px PAD
        // and two cells gives (1080 - 16) / 2 = 532 px each.
        layoutParams.width = (App.screenWidth() - PAD) / getNumOfRow();
        Log.e("getNumOfRow", "getNumOfRow" + getNumOfRow());
        v.setLayoutParams(layoutParams);
    }
    
    View getAndAddContentView(LinearLayout parentView, int position) {
        View contentView = null;
        boolean isAdd = false;
        // An existing child at this index is reused; because fill asks for indices in order from
        // 0, a missing child is always the next one, so appending keeps child index and position
        // aligned.
        if (parentView.getChildCount() - 1 >= position) {
            contentView = parentView.getChildAt(position);
        }
        else {
            contentView = null;
            if (!App.isTablet) {
                contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_editorial_group5,
                        null);
            }
            else {
                contentView = LayoutInflater.from(parentView.getContext()).inflate(
                        R.layout.list_editorial_group5_tablet, null);
            }
            isAdd = true;
        }
        
        if (isAdd) {
            parentView.addView(contentView);
        }
        
        return contentView;
    }
    
    @Override
    public View getView(View _view) {
        return null;
    }
    
    ViewHolder initHolder(View v) {
        ViewHolder holder = new ViewHolder();
        
        holder.container = (LinearLayout) v.findViewById(R.id.container);
        
        return holder;
    }
    
    ItemViewHolder initItemHolder(View v) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
        return holder;
    }
    
    public void fill(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        
        // An empty list hides any cells a recycled view showed before.
        if (this.target.size() > 0) {
            for (int i = 0; i < getNumOfRow(); i++) {
                
                View contentView = getAndAddContentView(holder.container, i);
                
                if (this.target.size() > i) {
                    contentView.setVisibility(View.VISIBLE);
                    fillItem(contentView, this.target.get(i));
                }
                else {
                    // Cells beyond the list are made INVISIBLE rather than GONE so the others keep
                    // their equal widths; a reused cell hidden here is shown again when later
                    // filled.
                    contentView.setVisibility(View.INVISIBLE);
                }
                
                setLayoutParams(contentView);
            }
        }
        else {
            for (int i = 0; i < holder.container.getChildCount(); i++) {
                holder.container.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }
    
    void fillItem(View v, final EditorialGroup target) {
        
        // A new item holder is built with findViewById on each fill rather than cached on the
        // cell.
        ItemViewHolder holder = initItemHolder(v);
        
        // Errors here, such as a frontcolor string that Color.parseColor cannot parse, are
        // swallowed so the title text and click handler are still set.
        try {
            Common.setHomeViewsBg(target, v);
            
            if (target != null && target.frontcolor != null && !target.frontcolor.equalsIgnoreCase("")) {
                holder.txt_title.setTextColor(Color.parseColor(target.frontcolor));
            }
        }
        catch (Exception e) {
            
        }
        holder.txt_title.setText(target.editorial_group_name);
        holder.txt_title.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Taps are ignored when no ListEvent was given.
                if (event != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "goEditorialGroup");
                    // The type key records whether isEpisode held for this group.
                    if (target.isEpisode()) {
                        bundle.putString("type", "EpisodeGroup");
                    }
                    else {
                        bundle.putString("type", "EditorialGroup");
                    }
                    
                    bundle.putSerializable("target", target);
                    bundle.putSerializable("targetId", target.editorial_group_id);
                    bundle.putSerializable("targetName", target.editorial_group_name);
                    event.onRowBtnClick(view, EditorialGroup5Row.this, bundle);
                }
            }
        });
    }
    
    static class ItemViewHolder {
        public TextView txt_title;
        
    }
    
    /**
     * Tag of the row view; container holds the cells appended by getAndAddContentView.
     */
    static class ViewHolder {
        public LinearLayout container;
        
    }
}
