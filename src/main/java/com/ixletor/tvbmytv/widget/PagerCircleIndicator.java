/*
 * A row of page dots. The indicator keeps a count and a current index, and update rebuilds every
 * child, inflating the focus layout for the current index and the other layout for the rest.
 * Layout ids, size and any tint must be set first; setFocus then stores the index and redraws.
 */
package com.ixletor.tvbmytv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

public class PagerCircleIndicator extends LinearLayout{

    int curFocus = 0;
    /**
     * Number of dots; 0 makes update leave the row empty.
     */
    int size = 0;

    int color = Color.WHITE;

    int onFocusView;
    int notOnFocusView;
    public PagerCircleIndicator(Context context) {
        super(context);
    }

    public PagerCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setOnFocusView(int view) {
        LayoutInflater vi = (LayoutInflater) App.me.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(view, null);
        this.onFocusView = view;
    }

    public void setOnFocusViewColor(int color) {
        try {
            this.color = color;
        } catch (Exception e) {

        }

    }

    public void setNotOnFocusView(int view) {
        this.notOnFocusView = view;
    }

    private View getNotOnFocusView () {

        LayoutInflater vi = (LayoutInflater) App.me.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(notOnFocusView, null);
        return v;
    }

    private View getOnFocusView () {
        LayoutInflater vi = (LayoutInflater) App.me.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(onFocusView, null);
        // white means no tint
        if(color != Color.WHITE){
            // If the focus layout has no img_indicator_on image, or that image has no drawable,
            // the exception is dropped and the dot stays untinted.
            try {
                ((ImageView) v.findViewById(R.id.img_indicator_on)).getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }catch (Exception e){
            }



        }
        return v;
    }
    public void init() {
        // Centres the dots within the row.
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }
    public void setFocus(int curFocus) {
        this.curFocus = curFocus;
        update();
    }
    public void update() {
        removeAllViews();
        // Fresh views are inflated on each pass. With size 3 and curFocus 1, the row becomes off,
        // on, off; a curFocus outside 0..size-1 leaves every dot off.
        for (int i = 0; i < size; i++) {
            if (i == curFocus) {
                addView(getOnFocusView());
            }
            else {
                addView(getNotOnFocusView());
            }
        }
        invalidate();
    }
}
