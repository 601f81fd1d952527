/*
 * Extends TextRow so the title text gets a caller-chosen size, colour and gravity. When an action
 * is given, tapping the title reports that action with the title under "keyword".
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.garmerel.androidbase.widget.list.ListEvent;

public class CustomTextRow extends TextRow{

    int size;
    int color;
    /**
     * -99 marks that no gravity was given. fill then falls back to left-aligned and vertically
     * centred text.
     */
    int gravity = -99;
    String action;

    public CustomTextRow(Context ctx, String title, ListEvent event,int size,int color, String action) {
        super(ctx, title, event);
        this.size = size;
        this.color = color;
        this.action = action;
    }

    public CustomTextRow(Context ctx, String title, ListEvent event,int size,int color, String action, int gravity) {
        super(ctx, title, event);
        this.size = size;
        this.color = color;
        this.action = action;
        this.gravity = gravity;
    }
    @Override
    public void fill(View view) {
        // The base fill runs first, so the size, colour and gravity set below are applied after
        // it.
        super.fill(view);
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.txt_title.setTextColor(color);

        // TextView.setTextSize with one argument treats size as scaled pixels (sp).
        holder.txt_title.setTextSize(size);

        if (gravity != -99) {
            holder.txt_title.setGravity(gravity);
        }else {
            holder.txt_title.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }
        // With a null action no click listener is attached here.
        if(action != null)
            holder.txt_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("action",action);
                    b.putString("keyword",title);
                    event.onRowBtnClick(v,CustomTextRow.this,b);
                }
            });
    }
}
