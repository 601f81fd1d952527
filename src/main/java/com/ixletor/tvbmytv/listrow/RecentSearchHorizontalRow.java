/*
 * Renders a row of up to ten recent search keywords as tappable text labels, and reports a tap to
 * the ListEvent with the chosen keyword. getView inflates a container once per view and stores a
 * ViewHolder in the view's tag. fill then rebuilds the labels from targets on every call, so a
 * recycled view shows the current row's keywords. Tablets get a plain container with centred
 * labels; other devices get the horizontal-scroll container.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class RecentSearchHorizontalRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;
    ArrayList<String> targets;

    /**
     * The list is kept by reference, and clicks read it later, so a later change to it shows up in
     * the keyword sent.
     */
    public RecentSearchHorizontalRow(Context context, ArrayList<String> target, ListEvent listEvent) {
        this.targets = target;
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        // Inflation and holder setup run only for a fresh view; a recycled view already carries
        // its holder in the tag, which fill reads.
        if (view == null) {
            if (App.isTablet) {
                view = LayoutInflater.from(context).inflate(R.layout.list_container, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_horiztonal_scroll_container, null);
            }
            ViewHolder holder = initHolder(view);
            if (App.isTablet) {
                holder.container = (LinearLayout) view.findViewById(R.id.container);
            } else {
                holder.container = (LinearLayout) view.findViewById(R.id.container);
            }
            if (App.isTablet) {
                holder.container.setGravity(Gravity.CENTER);
            }
            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        return holder;
    }

    static class ViewHolder {

        LinearLayout container;

        public ArrayList<NavTabItem> tabs;
    }

    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();


        //Remove Tabs
        holder.container.removeAllViews();
        // Old labels are removed and a new list is started so a recycled view does not keep the
        // previous row's keywords; e.g. 14 targets yield labels for indexes 0 to 9 only.
        holder.tabs = new ArrayList<NavTabItem>();
        //Tabs, at most the first ten
        for (int i = 0; i < targets.size(); i++) {
            if (i <= 9) {
                holder.tabs.add(new NavTabItem(targets.get(i), holder.container));
            }
        }
        // Each label's right margin is raised to App.dpToPx(24), replacing the App.dpToPx(8) that
        // NavTabItem set.
        for (int i = 0; i < holder.tabs.size(); i++) {
            // selected is a final copy of i for the listener to capture; the keyword is looked up
            // in targets when the click happens.
            final int selected = i;
            ((LinearLayout.LayoutParams) holder.tabs.get(i).txt_title.getLayoutParams()).rightMargin = App.dpToPx(24);
            holder.tabs.get(i).txt_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "goRecentSearch");
                    bundle.putString("keyword", targets.get(selected));
                    event.onRowBtnClick(v, RecentSearchHorizontalRow.this, bundle);
                }
            });
        }

    }

    public void update() {
    }

    @Override
    public View getView(View view) {
        return null;
    }

    /**
     * Wraps one keyword label. The constructor builds a TextView with 16sp grey text and
     * wrap-content size, gives it margins of App.dpToPx(8) at the sides and App.dpToPx(16) above
     * and below, and appends it to the given container.
     */
    private class NavTabItem {

        public String title_normal;
        TextView txt_title;

        private NavTabItem(String title_normal, LinearLayout main) {
            this.title_normal = title_normal;
            txt_title = new TextView(main.getContext());
            txt_title.setTextSize(16);
            txt_title.setText(title_normal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(App.dpToPx(8), App.dpToPx(16), App.dpToPx(8), App.dpToPx(16));
            txt_title.setLayoutParams(layoutParams);
            txt_title.setTextColor(App.me.getResources().getColor(R.color.Color_Gray_Text));
            main.addView(txt_title);
        }
    }
}
