/*
 * Draws a SeekBar as a timeline: a base line, four ticks at 0, one third, two thirds and full
 * width, labels from mSectionTime, and a thumb drawn over them. setSectionTime stores the labels
 * and requests layout, onMeasure centres the track vertically within the thumb height, and each
 * size change later stretches the bar to its parent's height and rescales the thumb.
 */
package com.cydara.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

public class TimeShiftSeekBar extends SeekBar {
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] mSectionTime;
	private int textPaddingTopPx; 
	private final int TEXT_PADDING_TOP = 8;
	private final int LINE_STROKE_WIDTH = 1;
	private final int TEXT_SIZE = 9;
	public TimeShiftSeekBar(Context context) {
		super(context);
		init();
	}

	public TimeShiftSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeShiftSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// onDraw overwrites this value with half the view height before it uses it.
		textPaddingTopPx = Util.convertDipsToPx(getContext(), TEXT_PADDING_TOP);

	}
	
	public void setSectionTime(String[] sectionTime){
		mSectionTime = sectionTime;
		this.requestLayout();
	}

	
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 		
	    // Centres a track of minimum height inside the thumb height: a thumb of 40 and a minimum
	    // of 4 give lineTop 18 and bounds 18 to 22.
	    int lineTop = (getThumb().getIntrinsicHeight() - getMinimumHeight()) / 2;	   
	    int seekBarLength = getWidth() - (getPaddingLeft() + getPaddingRight());

		Drawable d = getProgressDrawable();
		d.setBounds(0, lineTop, seekBarLength, getThumb().getIntrinsicHeight() - lineTop);
		    
	}
	
	
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);   
                
        // Posted so that it runs after the current layout pass, when the parent's height is known.
        // slider_control must be a BitmapDrawable for the cast. A parent 80 px tall gives an 80 px
        // bar and a 40×40 thumb.
        new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = TimeShiftSeekBar.this.getLayoutParams();
				layoutParams.height = ((ViewGroup)TimeShiftSeekBar.this.getParent()).getHeight();
				TimeShiftSeekBar.this.setLayoutParams(layoutParams);
				
				Drawable dr = getResources().getDrawable(R.drawable.slider_control);  			 
	            Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
	            //scale thumb drawable to half the parent height
	            Drawable d = new BitmapDrawable(getResources(),
	                    Bitmap.createScaledBitmap(bitmap,((ViewGroup)TimeShiftSeekBar.this
	                            .getParent()).getHeight()/2 ,((ViewGroup)TimeShiftSeekBar
	                            .this.getParent()).getHeight()/2, true));
	            TimeShiftSeekBar.this.setThumb(d);
				
			}
		});
       
    }
	
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	   
	    int seekBarLength = getWidth() - (getPaddingLeft() + getPaddingRight());
	    int lineTop = (getThumb().getIntrinsicHeight() - getMinimumHeight()) / 2;
	    // The ticks run from lineTop down by lineHeight: with lineTop 18 and a minimum of 4 they
	    // span 18 to 40.
	    int lineHeight = lineTop + getMinimumHeight();
	    
	    //be divided into three parts
	    int position = seekBarLength/3;
		
		// draw line
	    linePaint.setStyle(Paint.Style.FILL);
	    linePaint.setAntiAlias(true);
	    linePaint.setColor(Color.parseColor("#464646"));
	    linePaint.setStrokeWidth(Util.convertDipsToPx(getContext(), LINE_STROKE_WIDTH));

	    
	    // draw text
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#464646"));
		 //draw font size according to height
		final float textSize =
        		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
        		, getHeight()/2 - lineTop
        		,getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Align.CENTER);
		
		//draw first base line
	    canvas.drawLine(0 + getPaddingLeft(), 0 + lineTop, seekBarLength + getPaddingLeft(), 0 + lineTop, linePaint);

	    
	    // Labels sit half the view height below the bottom of the ticks.
	    textPaddingTopPx = getHeight()/2;
	    
	    // draw vertical line and text
	    for(int i = 0; i < 4; i++){
	    	// Index 3 is drawn without the null or empty check, so the array needs four entries
	    	// with a non-null last one. It is right-aligned so that it ends at the right edge.
	    	if(i == 3){//last part
	    		
	    		canvas.drawLine(seekBarLength + getPaddingLeft(), 0 + lineTop, seekBarLength + getPaddingLeft(), lineHeight + lineTop, linePaint);
	    		textPaint.setTextAlign(Align.RIGHT);
	    		canvas.drawText(mSectionTime[i], seekBarLength + getPaddingLeft(), textPaddingTopPx + lineHeight, textPaint);
	    		    		
	    	}else if(mSectionTime[i] != null && !mSectionTime[i].equals("")){
	    		
	    		canvas.drawLine(position * i + getPaddingLeft(), 0 + lineTop, position * i + getPaddingLeft(), lineHeight + lineTop, linePaint);
	    		
	    		if(i == 0){//first part
	    			// Left-aligned so that the first label starts at its tick and stays inside the
	    			// left padding.
	    			textPaint.setTextAlign(Align.LEFT);
	    			canvas.drawText(mSectionTime[i], position * i + getPaddingLeft(), textPaddingTopPx + lineHeight, textPaint);
	    		}else{//middle part
	    			// Middle labels are centred on their ticks.
	    			textPaint.setTextAlign(Align.CENTER);
	    			canvas.drawText(mSectionTime[i],position * i + getPaddingLeft(), textPaddingTopPx + lineHeight, textPaint);
	    		}
	    	}
	    }
	      
		// draw thumb
		if (getThumb() != null) {
			//将thumb放在进度条的位置进行绘制
			canvas.save();
			// The thumb's own bounds, set by SeekBar, carry its horizontal progress position.
			canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
			getThumb().draw(canvas);
			canvas.restore();
		}
	}

}
