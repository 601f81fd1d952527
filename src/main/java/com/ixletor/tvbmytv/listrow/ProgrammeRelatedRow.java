/*
 * Renders a strip of two related-programme tiles of equal share and reports which tile was tapped.
 * getView builds the two RelatedItem tiles only when it inflates a new view, and each tile adds
 * itself to the shared container. A recycled view therefore keeps its two tiles, and the holder's
 * tabs list stays in step with them. fill then sets a click listener on each tile that sends the
 * tile's position as the "tab" string to the ListEvent. Tile texts and images are set once when a
 * tile is built, and fill does not change them.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ProgrammeRelatedRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;
    public ProgrammeItem target;
    public ProgrammeRelatedRow(Context ctx, ProgrammeItem target, ListEvent event) {
        this.target = target;
        this.event = event;
    }

    @Override
    public String getViewTypeName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View v) {

        if(v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_programme_related, null);

            ViewHolder holder = initHolder(v);
            // initHolder returns an empty holder, so the container and the tabs are filled in
            // here.
            holder.container = (LinearLayout) v.findViewById(R.id.container);
            holder.tabs = new ArrayList<RelatedItem>();
            // Both tiles attach to container in this order, so tab index 0 is the first tile
            // shown.
            holder.tabs.add(new RelatedItem("", holder.container));
            holder.tabs.add(new RelatedItem("", holder.container));

            v.setTag(holder);
        }
        fill(v);
        return v;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    ViewHolder initHolder(View v) {
        ViewHolder holder = new ViewHolder();

        return holder;
    }

    public void fill(View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Listeners are replaced on every fill, so a recycled view reports taps against the row
        // now bound to it.
        for(int i=0; i< holder.tabs.size(); i++){
            final int selectTab =i;

            holder.tabs.get(i).root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Sent as text, so the second tile sends "1".
                    bundle.putString("tab", ""+selectTab);
                    event.onRowBtnClick(v, ProgrammeRelatedRow.this, bundle);
                }
            });
        }
    }


    static class ViewHolder {
        LinearLayout container;
        public ArrayList<RelatedItem> tabs;
    }

    /**
     * One tile inflated from its own layout; building it also adds it to the given parent.
     */
    private class RelatedItem{
        ImageView img_related;
        TextView txt_name;
        TextView txt_episode;
        TextView txt_view;

        public LinearLayout root_view;
        public String title_normal;

        private RelatedItem(String title, LinearLayout parent) {
            this.title_normal = title;

            this.root_view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.part_programme_related_item, null);
            this.img_related = (ImageView) this.root_view.findViewById(R.id.img_related);
            this.txt_name = (TextView) this.root_view.findViewById(R.id.txt_name);
            this.txt_episode = (TextView) this.root_view.findViewById(R.id.txt_episode);
            this.txt_view = (TextView) this.root_view.findViewById(R.id.txt_view);

            this.txt_name.setText("editorial_group_name");
            this.txt_episode.setText("episode");
            this.txt_view.setText("123,456");

            AppImageLoader.loadImg("http://img.sina.com.hk/news/12/2015/0127/1422322323_o6ZFAS.jpg", this.img_related);

            // MATCH_PARENT with weight 1 on each tile makes the tiles share the container's space
            // equally along its orientation.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            this.root_view.setLayoutParams(lp);

            // Adding happens in the constructor, so each RelatedItem must be built only once per
            // container or the tiles would multiply.
            parent.addView(this.root_view);
        }
    }
}
