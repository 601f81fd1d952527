/*
 * Lays out a row of three role cells, filling each from the matching entry of targets and
 * reporting taps to the ListEvent as a "goRoleItem" event. getView inflates the container and
 * builds the three RoleItem cells once per view, keeping them in a ViewHolder stored in the tag.
 * fill then sizes, fills and shows or hides the cells on each call. Entries beyond the third are
 * not shown.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.sidemenu.RoleItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class RoleThreeRow implements ListRow, ListRow.ListRowContext {

    ListEvent listEvent;
    public ArrayList<Object> targets;

    public RoleThreeRow(ArrayList<Object> targets, ListEvent listEvent) {
        this.targets = targets;
        this.listEvent = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_container, null);
            ViewHolder holder = new ViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.container);
            // The three cells are created against the container and also listed in roleItems so
            // fill can reach them by index 0 to 2.
            holder.roleItem = new RoleItem(holder.container);
            holder.roleItem2 = new RoleItem(holder.container);
            holder.roleItem3 = new RoleItem(holder.container);
            holder.roleItems = new ArrayList<RoleItem>();
            holder.roleItems.add(holder.roleItem);
            holder.roleItems.add(holder.roleItem2);
            holder.roleItems.add(holder.roleItem3);
            ((ViewGroup) view).setClipChildren(true);
            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    static class ViewHolder {

        LinearLayout container;

        RoleItem roleItem;
        RoleItem roleItem2;
        RoleItem roleItem3;

        ArrayList<RoleItem> roleItems;
    }

    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        // Three equal-width cells; cells without a target stay invisible
        for (int i = 0; i < 3; i++) {

            ((LinearLayout.LayoutParams) holder.roleItems.get(i).getRoot().getLayoutParams()).setMargins(App.dpToPx(4), App.dpToPx(4), App.dpToPx(0), App.dpToPx(0));
            // Each cell is made visible first, so a cell that was hidden for a shorter list in a
            // recycled view starts from a known state.
            holder.roleItems.get(i).getRoot().setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.roleItems.get(i).getRoot().getLayoutParams();
            // Width is the screen minus App.dpToPx(24), split into thirds, less App.dpToPx(8);
            // height keeps a 150:160 ratio plus App.dpToPx(16). If screenWidth() is 1080 and
            // dpToPx gives 72, 24 and 48 for 24, 8 and 16, width = 1008/3 - 24 = 312 and height =
            // (int)(312 * 0.9375) + 48 = 292 + 48 = 340.
            int desired_width = ((App.screenWidth() - App.dpToPx(24)) / 3) - App.dpToPx(8);
            p.height = (int) (((float) desired_width) * ((float) 150 / (float) 160)) + App.dpToPx(16);
            p.width = desired_width;
            // p is the root's own params object, edited in place, and is then also set on the
            // item's container.
            holder.roleItems.get(i).container.setLayoutParams(p);
            if (i < targets.size()) {
                holder.roleItems.get(i).setValue(targets.get(i));
                holder.roleItems.get(i).getRoot().setVisibility(View.VISIBLE);
                holder.roleItems.get(i).getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The bundle holds only the action; the clicked view v is the one thing
                        // that tells the cells apart.
                        b.putString("action", "goRoleItem");
                        listEvent.onRowBtnClick(v, RoleThreeRow.this, b);
                    }
                });
            } else {
                holder.roleItems.get(i).getRoot().setVisibility(View.INVISIBLE);
            }
        }

    }


    @Override
    public View getView(View view) {
        return null;
    }
}
