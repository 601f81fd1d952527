/*
 * Draws a separator row from the list_sep layout and can tint it. getView inflates the layout once
 * per view and stores an empty ViewHolder in the tag, and fill applies the colour on each call.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class SepRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;
    String color;

    public SepRow(Context context, ListEvent listEvent) {
        this.event = listEvent;
    }

    /**
     * color goes to Color.parseColor, so it must be a form that parseColor accepts, such as
     * "#RRGGBB"; any other value makes fill throw IllegalArgumentException.
     */
    public SepRow(Context context, String color, ListEvent listEvent) {
        this.color = color;
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_sep, null);
            ViewHolder holder = new ViewHolder();

            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    static class ViewHolder {

    }


    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        // With a null colour, as the two-argument constructor leaves it, the layout's own
        // background is not touched.
        if (color != null)
            view.findViewById(R.id.layout_sep).setBackgroundColor(Color.parseColor(color));
    }


    @Override
    public View getView(View view) {
        return null;
    }
}
