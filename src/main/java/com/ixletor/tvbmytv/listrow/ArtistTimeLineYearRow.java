/*
 * Shows one year heading in the timeline, using only the text before the first "-" of its target
 * string.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class ArtistTimeLineYearRow implements ListRow, ListRow.ListRowContext{
    public String target;
    ListEvent listEvent;
    public
    ArtistTimeLineYearRow(String target,ListEvent listEvent){
       this.target = target;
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
            view = LayoutInflater.from(c).inflate(R.layout.list_timeline_year, null);
            holder = new ViewHolder();
            holder.txt_year = (TextView)view.findViewById(R.id.txt_year);
            ((ViewGroup)view).setClipChildren(true);
            view.setTag(holder);
        }

        fill(view);
        return view;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    public void  fill(View view){
        final ViewHolder holder = (ViewHolder) view.getTag();
        // For example, "abc-def" is shown as "abc". Because target itself is overwritten, later
        // fills see the shortened value and skip this branch.
        if(target.contains("-")){
            String[] values = target.split("-");
            target = values[0];
        }
        holder.txt_year.setText(target);
    }

    static class  ViewHolder{
        TextView txt_year;
    }
}
