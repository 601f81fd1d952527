/*
 * Lays out two programme tiles side by side in one list row and reports a tap on either. getView
 * builds two widget ProgrammeItem instances on the shared container when it inflates a new view.
 * fill then sizes each tile from the screen width, fills it from the matching element of targets,
 * and hides it when there is no such element. Only elements 0 and 1 of targets are shown, and any
 * further elements are ignored. A tap sends a goProgrammeItem bundle with the tapped view to the
 * ListEvent.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.ProgrammeItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ProgrammeTwoRow implements ListRow, ListRow.ListRowContext {
    ListEvent listEvent;
    public ArrayList<Object> targets;

    public ProgrammeTwoRow(ArrayList<Object> targets, ListEvent listEvent) {
        this.targets = targets;
        this.listEvent = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View v) {

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_container, null);
            ViewHolder holder = new ViewHolder();

            holder.container = (LinearLayout) v.findViewById(R.id.container);
            holder.programmeItem = new ProgrammeItem(holder.container);
            holder.programmeItem2 = new ProgrammeItem(holder.container);

            holder.programmeItems = new ArrayList<ProgrammeItem>();
            holder.programmeItems.add(holder.programmeItem);
            holder.programmeItems.add(holder.programmeItem2);

            ((ViewGroup) v).setClipChildren(true);

            v.setTag(holder);
        }
        fill(v);
        return v;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    static class ViewHolder {
        LinearLayout container;

        public ArrayList<ProgrammeItem> programmeItems;
        ProgrammeItem programmeItem;
        ProgrammeItem programmeItem2;
    }

    public void fill(View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        // The count is fixed at two to match the two items the holder always holds.
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.programmeItems.get(i).getRoot().getLayoutParams();
            layoutParams.setMargins(App.dpToPx(4), App.dpToPx(4), App.dpToPx(0), App.dpToPx(0));

            layoutParams = (LinearLayout.LayoutParams) holder.programmeItems.get(i).getRoot().getLayoutParams();
            // Two tiles share the width minus 24dp, each less 8dp. If dpToPx(24) is 72, dpToPx(8)
            // is 24 and dpToPx(16) is 48 on a 1080 screen, then width = (1080 - 72) / 2 - 24 = 480
            // and height = 480 * 290 / 200 + 48 = 744.
            int width = (App.screenWidth() - App.dpToPx(24)) / 2 - App.dpToPx(8);
            // poster aspect ratio 200:290 plus room for the caption
            layoutParams.height = (int) (width*290.0f/200) + App.dpToPx(16);
            layoutParams.width = width ;
            holder.programmeItems.get(i).container.setLayoutParams(layoutParams);

            if (i < this.targets.size()) {
                holder.programmeItems.get(i).setValue(this.targets.get(i));
                holder.programmeItems.get(i).getRoot().setVisibility(View.VISIBLE);
                holder.programmeItems.get(i).getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "goProgrammeItem");
                        // The bundle carries no index; the receiver gets the tapped view as v.
                        listEvent.onRowBtnClick(v, ProgrammeTwoRow.this, bundle);
                    }
                });
            } else {
                // INVISIBLE keeps the empty slot's space, so a lone tile stays in the first
                // position at its fixed width.
                holder.programmeItems.get(i).getRoot().setVisibility(View.INVISIBLE);
            }
        }
    }
}
