/*
 * Turns a list of chapter marks into text rows: each row shows a title line above a formatted time
 * and is coloured by whether its position equals the selection index. The list is held by
 * reference and setSelection only records the index, so after either change the owner must refresh
 * the view for it to show.
 */
package com.cydara.media.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.media.util.Util;

import java.util.ArrayList;

/**
 * Items of the chapter strip: the chapter's title and start time, the selected one highlighted.
 */
public class GalleryItemAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final ArrayList<ChapterMarkInfo> list;
    /**
     * -1 matches no position, so no row is highlighted until setSelection runs.
     */
    private int selection = -1;

    public GalleryItemAdapter(Activity activity, ArrayList<ChapterMarkInfo> list) {
        this.mActivity = activity;
        this.list = list;
    }

    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public ChapterMarkInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = (TextView) convertView;
        // Only a new view gets padding and gravity; a recycled one already has them.
        if (item == null) {
            item = new TextView(mActivity);
            int padding = Util.convertDipsToPx(mActivity, 8);
            item.setPadding(padding, padding, padding, padding);
            item.setGravity(Gravity.CENTER);
        }
        ChapterMarkInfo info = getItem(position);
        // Text and both colours are set on every call because a recycled view may still carry
        // another row's text or highlight; a null title leaves just the time.
        item.setText((info.getTitle() == null ? "" : info.getTitle()) + "\n" + Util.stringForTime(info.getTime()));
        item.setTextColor(position == selection ? Color.BLACK : Color.WHITE);
        item.setBackgroundColor(position == selection ? Color.rgb(255, 193, 7) : Color.rgb(48, 48, 48));
        return item;
    }
}
