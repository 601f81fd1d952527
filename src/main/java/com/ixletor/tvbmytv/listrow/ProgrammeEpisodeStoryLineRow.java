/*
 * Shows the synopsis of one ProgrammeVideo from target, chosen by the index Common.getLangArray
 * returns for that list, and hides the storyline title view. getView inflates the layout once,
 * caches both text views in a ViewHolder tag and calls fill on every bind.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ProgrammeEpisodeStoryLineRow implements ListRow, ListRow.ListRowContext {
    int minHeight;

    ListEvent event;
    public ArrayList<ProgrammeVideo> target;

    public ProgrammeEpisodeStoryLineRow(Context ctx, ArrayList<ProgrammeVideo> target, ListEvent event) {
        this.target = target;
        this.event = event;
    }

    /**
     * Must be set before getView first inflates a view; a recycled view keeps the minimum height
     * it got at inflation, and 0 applies none.
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View convertView) {
        if (convertView == null) {
            int ressource = R.layout.list_programme_episode_storyline;
            convertView = LayoutInflater.from(context).inflate(ressource, null);
            if (minHeight != 0)
                convertView.setMinimumHeight(minHeight);

            ViewHolder holder = initHolder(convertView);
            convertView.setTag(holder);
        }
        fill(convertView);
        return convertView;
    }

    @Override
    public View getView(View convertView) {
        return null;
    }

    ViewHolder initHolder(View convertView) {
        ViewHolder holder = new ViewHolder();

        holder.text_storyline_title = (TextView) convertView.findViewById(R.id.text_storyline_title);
        holder.text_storyline_content = (TextView) convertView.findViewById(R.id.text_storyline_content);

        return holder;
    }

    public void fill(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // With a null target the recycled view keeps its previous text.
        if (target != null) {
            // An out-of-range index or other failure is caught and printed, leaving the content as
            // it was.
            try {
                int lang = Common.getLangArray((Object) target);
                holder.text_storyline_title.setVisibility(View.GONE);
                holder.text_storyline_content.setText(target.get(lang).synopsis);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static class ViewHolder {
        public TextView text_storyline_title;
        public TextView text_storyline_content;
    }
}
