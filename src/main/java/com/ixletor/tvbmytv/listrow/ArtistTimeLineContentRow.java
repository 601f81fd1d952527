/*
 * Shows one timeline row as a fixed number of equal-width programme cards, fills as many cards as
 * there are targets, and hides the rest. getView inflates the layout only when no recycled view is
 * given and stores a ViewHolder in the view's tag. fill reads that tag, so it needs a view that
 * came from getView, and it rebuilds every card on each call. Tapping a filled card sends a
 * "goEditorialItem" action with that item's programme_id to the ListEvent.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.widget.ProgrammeItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ArtistTimeLineContentRow implements ListRow, ListRow.ListRowContext{
    ListEvent listEvent;

    public
    ArrayList<Object> targets;
    public
    ArtistTimeLineContentRow(ArrayList<Object> target,ListEvent listEvent){
        targets = target;
        this.listEvent = listEvent;
    }
    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context c, View view) {
        ViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(c).inflate(R.layout.list_timeline_content, null);
            holder = new ViewHolder();
            holder.container = (LinearLayout)view.findViewById(R.id.container);
            holder.line_container = (LinearLayout)view.findViewById(R.id.line_container);
            // The timeline line column is fixed at 30dp wide and stretches to the row's full
            // height.
            holder.line_container.setLayoutParams(new LinearLayout.LayoutParams(App.dpToPx(30), ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup)view).setClipChildren(true);
            view.setTag(holder);
        }

        fill(view);
        return view;
    }
    public int getColumnNum(){
        // Tablet portrait gives 4 columns, tablet landscape 6, and a phone 3.
        return App.isTablet?App.me.isPortrait()?4:6:3;
    }
    @Override
    public View getView(View view) {
        return null;
    }

    public void  fill(View view){
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The old cards are cleared first, so a recycled view does not keep the cards of its
        // previous row.
        holder.container.removeAllViews();
        holder.programmeItems = new ArrayList<>();
        for(int i=0;i<getColumnNum();i++){
            holder.programmeItems.add(new ProgrammeItem(holder.container));
        }
        for(int i=0;i<holder.programmeItems.size();i++){
                LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams)holder.programmeItems.get(i).getRoot().getLayoutParams();
                // With a 1080px screen, 72px from App.dpToPx(24) and 3 cards, temp is 336. The
                // height is then 336*640/440 = 488 (truncated) minus App.dpToPx(16), and the width
                // is 336 minus App.dpToPx(8).
                int temp =(App.screenWidth()-App.dpToPx(24))/holder.programmeItems.size();
                lp.height =(int)((float)temp*640.0f/440.0f) -App.dpToPx(16);
                lp.width =temp-App.dpToPx(8);
                Log.e("","params.height"+lp.height);
                Log.e("","params.width"+lp.width);
                // Only the last card has no right margin, so the row ends flush with the edge.
                if(i<holder.programmeItems.size()-1)
                lp.rightMargin = App.dpToPx(8);
                else
                    lp.rightMargin  = 0;
                holder.programmeItems.get(i).container.setLayoutParams(lp);
            // Cards beyond targets.size() are made INVISIBLE, not GONE, so they keep their space
            // and the filled cards keep the same width.
            if(i<targets.size()){
                final int fPos = i;
                holder.programmeItems.get(i).getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle b = new Bundle();
                        b.putString("action","goEditorialItem");
                        // Each target is cast to FlattenedEditorialGroupItem only at tap time, so
                        // a target of another type throws ClassCastException here.
                        b.putString("targetId",((FlattenedEditorialGroupItem)targets.get(fPos)).programme_id);
                        listEvent.onRowBtnClick(v,ArtistTimeLineContentRow.this,b);
                    }
                });
                holder.programmeItems.get(i).setValue(targets.get(i));
                holder.programmeItems.get(i).getRoot().setVisibility(View.VISIBLE);
            }
            else{
                holder.programmeItems.get(i).getRoot().setVisibility(View.INVISIBLE);
            }
        }
    }

    static class  ViewHolder{
        LinearLayout container;
        ArrayList<ProgrammeItem> programmeItems;
        LinearLayout line_container;

    }
}
