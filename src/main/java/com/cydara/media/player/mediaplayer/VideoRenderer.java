/*
 * Wraps one HYSurfaceView, passes its surface events to an optional post callback, and raises the
 * renderer's own events for first surface creation, frame size changes and output placement. The
 * surface starts out filling the frame, centred; setOutputPos replaces that with absolute margins.
 * Listeners can be set at any time, since each event reads them when it fires.
 */
package com.cydara.media.player.mediaplayer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.cydara.stb.nuplayerlibrary.HYSurfaceView;

/**
 * The native player's rendering view: a frame holding the video surface, which setOutputPos
 * places and sizes inside it.
 */
public class VideoRenderer extends FrameLayout {

    public interface IListener {
        void onVideoSizeChanged();

        void onSizeChanged();

        void onFirstVideoRenderCreate();

        void onDisplayedRectChanged();
    }

    private final HYSurfaceView mSurfaceView;
    private IListener mListener;
    private SurfaceHolder.Callback mPostCallback;
    /**
     * Never reset, so onFirstVideoRenderCreate fires at most once per renderer, even if the
     * surface is destroyed and created again.
     */
    private boolean mFirstRenderCreated = false;

    public VideoRenderer(Context context) {
        this(context, null);
    }

    public VideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new HYSurfaceView(context);
        // MATCH_PARENT with centre gravity: until setOutputPos runs, the surface covers the whole
        // frame.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mPostCallback != null) {
                    mPostCallback.surfaceCreated(holder);
                }
                // The flag is set only when a listener exists, so a surface created before
                // setListener leaves the next creation to count as the first.
                if (!mFirstRenderCreated && mListener != null) {
                    mFirstRenderCreated = true;
                    mListener.onFirstVideoRenderCreate();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mPostCallback != null) {
                    mPostCallback.surfaceChanged(holder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mPostCallback != null) {
                    mPostCallback.surfaceDestroyed(holder);
                }
            }
        });
    }

    public SurfaceView getSurface() {
        return mSurfaceView;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /** The callback is called after the renderer's own handling of each surface event. */
    public void setPostSurfaceHolderCallback(SurfaceHolder.Callback callback) {
        mPostCallback = callback;
    }

    public void setScreenPixelFormat(int format) {
        mSurfaceView.getHolder().setFormat(format);
    }

    /** The size the surface shows the video at. */
    public void getVideoSize(Point size) {
        // The surface's laid-out size in pixels, 0 by 0 before the first layout.
        size.set(mSurfaceView.getWidth(), mSurfaceView.getHeight());
    }

    /** Places the video surface at left, top with the given size inside this view. */
    public void setOutputPos(int left, int top, int width, int height) {
        // The new params carry no gravity, so the margins measure from the top-left corner; for
        // example, setOutputPos(0, 140, 1920, 800) puts a 1920x800 surface 140 px down.
        LayoutParams lp = new LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        mSurfaceView.setLayoutParams(lp);
        if (mListener != null) {
            mListener.onDisplayedRectChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fires when the frame's own size changes, not the surface's.
        if (mListener != null) {
            mListener.onSizeChanged();
        }
    }
}
