/*
 * Renders a single "load all" row whose text_more view reports clicks to the shared ListEvent as a
 * Bundle with action "loadAll". getView inflates the layout once and keeps the text view in a
 * ViewHolder tag, and fill attaches the listener on every bind.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class ProgrammeEpisodeShowMoreRow implements ListRow, ListRow.ListRowContext
{
    ListEvent event;
    public ProgrammeEpisodeShowMoreRow(Context ctx, ListEvent event)
    {
        this.event = event;
    }

    @Override public String getViewTypeName()
    {
        return getClass().getSimpleName();
    }

    @Override public View getView(Context context, View convertView)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate( R.layout.list_programme_episode_more, null);
            ViewHolder holder = initHolder(convertView);
            // text_more is looked up here rather than in initHolder, which only creates an empty
            // holder; both run only for a fresh view.
            holder.text_more = (TextView) convertView.findViewById(R.id.text_more);

            convertView.setTag(holder);
        }
        fill(convertView);
        return convertView;
    }

    @Override public View getView(View convertView)
    {
        return null;
    }

    ViewHolder initHolder(View convertView)
    {
        ViewHolder holder = new ViewHolder();

        return holder;
    }

    public void fill(View view)
    {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Set on every fill so a recycled view reports clicks against the row instance now bound
        // to it.
        holder.text_more.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {//点击加载全部
                Bundle bundle = new Bundle();
                bundle.putString("action", "loadAll");
                event.onRowBtnClick(v, ProgrammeEpisodeShowMoreRow.this, bundle);
            }
        });
    }

    static class ViewHolder
    {
        LinearLayout container;
        TextView text_more;
    }
}
