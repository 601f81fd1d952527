/*
 * Draws outlined text by painting each frame twice: first the glyphs stroked in black, then filled
 * in the view's own colour on top.
 */
package com.cydara.media.subtitles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Subtitle text drawn with a dark outline, so it stays readable over any picture.
 */
public class StrokeTextView extends TextView {
    private static final float STROKE_WIDTH = 4f;
    private static final int STROKE_COLOR = Color.BLACK;

    /**
     * True only while onDraw swaps paint settings; invalidate then does nothing, since
     * setTextColor would otherwise request a redraw from inside every draw.
     */
    private boolean mIgnoreInvalidate = false;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void invalidate() {
        if (!mIgnoreInvalidate)
            super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        int textColor = getCurrentTextColor();
        // The outline pass: colour changes here must not schedule another draw.
        mIgnoreInvalidate = true;
        setTextColor(STROKE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        mIgnoreInvalidate = false;
        super.onDraw(canvas);

        // The fill pass restores the saved colour and fill style, so only the stroke's outer half
        // stays visible around the filled glyphs.
        mIgnoreInvalidate = true;
        setTextColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        mIgnoreInvalidate = false;
        super.onDraw(canvas);
    }
}
