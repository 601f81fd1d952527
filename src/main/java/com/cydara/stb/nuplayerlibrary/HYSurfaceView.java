/*
 * Draws the platform's subtitle widget on top of a SurfaceView. The SubtitleController hands in a
 * widget, and this view forwards attach and detach events to it and gives it the content size at
 * each layout. It paints the widget in draw() after the surface, offset by padding plus the extra
 * subtitle shift. A change in the widget posts a redraw through the listener set here, and
 * subtitle work runs on the main looper.
 */
package com.cydara.stb.nuplayerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.media.SubtitleController;
import android.media.SubtitleTrack;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The native player's video surface. It is also the anchor of the platform's subtitle
 * controller: the subtitle widget is drawn over the video, shifted by the subtitle padding and
 * hidden while subtitles are off.
 */
public class HYSurfaceView extends SurfaceView implements SubtitleController.Anchor {
    private SubtitleTrack.RenderingWidget mSubtitleWidget;
    private boolean mSubtitleVisible = true;
    private int mSubtitlePaddingX = 0;
    private int mSubtitlePaddingY = 0;

    public HYSurfaceView(Context context) {
        this(context, null);
    }

    public HYSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A SurfaceView draws nothing itself unless told to; the subtitles need draw().
        setWillNotDraw(false);
    }

    @Override
    public void setSubtitleWidget(SubtitleTrack.RenderingWidget subtitleWidget) {
        // Same widget again: there is nothing to rebind.
        if (mSubtitleWidget == subtitleWidget) {
            return;
        }
        if (mSubtitleWidget != null) {
            // The old widget is told it left the window only if it had been told it was attached,
            // which keeps its attach and detach calls paired.
            if (isAttachedToWindow()) {
                mSubtitleWidget.onDetachedFromWindow();
            }
            // Unhooked so the old widget no longer triggers redraws of this view.
            mSubtitleWidget.setOnChangedListener(null);
        }
        mSubtitleWidget = subtitleWidget;
        if (subtitleWidget != null) {
            subtitleWidget.setOnChangedListener(new SubtitleTrack.RenderingWidget.OnChangedListener() {
                @Override
                public void onChanged(SubtitleTrack.RenderingWidget renderingWidget) {
                    // postInvalidate can be called from any thread, unlike invalidate.
                    postInvalidate();
                }
            });
            if (isAttachedToWindow()) {
                // If the view is already in a window, the new widget gets the attach call now,
                // because onAttachedToWindow below will not run again; requestLayout makes
                // onLayout give it a size.
                subtitleWidget.onAttachedToWindow();
                requestLayout();
            }
        }
        postInvalidate();
    }

    @Override
    public Looper getSubtitleLooper() {
        return Looper.getMainLooper();
    }

    public void setSubtitleVisible(boolean visible) {
        // Takes effect at the next draw; no redraw is posted here.
        mSubtitleVisible = visible;
    }

    /** Shifts the drawn subtitles by x, y pixels (a negative y lifts them). */
    public void setPadding(int x, int y) {
        // This two-argument overload, unlike View.setPadding(l, t, r, b), only moves the
        // subtitles; e.g. (10, 0) draws them 10 px to the right.
        mSubtitlePaddingX = x;
        mSubtitlePaddingY = y;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSubtitleWidget != null) {
            mSubtitleWidget.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubtitleWidget != null) {
            mSubtitleWidget.onDetachedFromWindow();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mSubtitleWidget != null) {
            // The widget's size is the view minus its padding, e.g. 1920×1080 with 20 px padding
            // on each side gives 1880×1040.
            mSubtitleWidget.setSize(right - left - getPaddingLeft() - getPaddingRight(),
                    bottom - top - getPaddingTop() - getPaddingBottom());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The surface is drawn first and the subtitles after it, so the subtitles sit on top.
        super.draw(canvas);
        if (mSubtitleWidget != null && mSubtitleVisible) {
            // Restoring to the saved count undoes the translate for anything drawn afterwards.
            int saveCount = canvas.save();
            // The origin is padding plus shift, e.g. paddingTop 20 with a shift of -50 puts the
            // widget's top at y = -30.
            canvas.translate(getPaddingLeft() + mSubtitlePaddingX, getPaddingTop() + mSubtitlePaddingY);
            mSubtitleWidget.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
