/*
 * Turns a TextView's text a quarter turn for the vertical directions. Measuring swaps width and
 * height, and drawing rotates the canvas and then draws the text layout directly. setDirection
 * must both remeasure and redraw, because size and drawing both depend on the direction.
 */
package com.cydara.media.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can run its text down (0), up (1) or across (2) the screen, for a watermark
 * placed on the right edge, the left edge or the top.
 */
public class VerticalTextView extends TextView {
    public static final int TOP_TO_BOTTOM = 0;
    public static final int BOTTOM_TO_TOP = 1;
    public static final int HORIZONTAL = 2;

    private int direction = HORIZONTAL;

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (direction == HORIZONTAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Measuring with the specs swapped lays the text out horizontally within the height
            // limit; swapping the result gives the rotated box, e.g. text measured 200×40 becomes
            // a 40×200 view.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (direction == HORIZONTAL) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        if (direction == TOP_TO_BOTTOM) {
            // Shift right by the width, then turn clockwise, so the text's top-left lands at the
            // view's top-right and reads downward.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            // Shift down by the height, then turn counter-clockwise, so the text starts at the
            // bottom-left and reads upward.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        // super.onDraw is bypassed, so padding and text colour are applied here by hand before the
        // layout is drawn.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getPaint().setColor(getCurrentTextColor());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
