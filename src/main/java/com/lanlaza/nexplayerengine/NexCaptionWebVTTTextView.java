/*
 * Draws caption text with an optional outline. When an edge color is set, each onDraw paints the
 * text twice: first as a stroke in the edge color, then as a fill in the base color. onMeasure
 * widens the view to fit.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

class NexCaptionWebVTTTextView extends NexCaptionTextView {
	
	private static final String TAG = "[CaptionTextView]";
	
	/**
	 * Set to true while onDraw swaps colors and paint style, so the invalidate calls these setters
	 * trigger don't request another frame.
	 */
	private boolean mIgnoreInvalidate = false;
	
	public NexCaptionWebVTTTextView(Context context) {
		super(context);
	}
	public NexCaptionWebVTTTextView(Context context, AttributeSet attrs) {
		super(context);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Adds a third of the text size to the width, so a 30f size adds 10 pixels; the height is
		// unchanged.
		int updateMeasuredWith = this.getMeasuredWidth() + (int)(this.getTextSize()/3) ;
		setMeasuredDimension(updateMeasuredWith, this.getMeasuredHeight());
	}
	
	@Override
	public void invalidate(){
		if(!mIgnoreInvalidate) 
			super.invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {

	    if (m_nEdgeColor != 0) {
            TextPaint paint = getPaint();
            getTextColors();

		    mIgnoreInvalidate = true;
		    this.setTextColor(m_nEdgeColor);
		    paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(m_strokeWidth);	    
		    mIgnoreInvalidate = false;		
		    super.onDraw(canvas);

            // Restores fill style and base color before the final pass draws the text over the
            // outline.
            mIgnoreInvalidate = true;
            this.setTextColor(m_baseFontColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            mIgnoreInvalidate = false;
		}
		super.onDraw(canvas);
	}	
}
