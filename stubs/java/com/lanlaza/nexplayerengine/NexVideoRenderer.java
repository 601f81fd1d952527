package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

/**
 * Stand-in for the NexPlayer SDK's video view. The stand-in engine decodes no frames, so the view
 * stays black and knows no video size. It is a plain view, not an OpenGL renderer, and has no
 * surface, so it gives no surface callbacks; it reports its own size changes to its listeners.
 */
public class NexVideoRenderer extends FrameLayout {

    public interface IListener {
        void onVideoSizeChanged();

        void onSizeChanged();

        void onFirstVideoRenderCreate();

        void onDisplayedRectChanged();
    }

    private IListener mListener;
    private GLRenderer.IListener mGLListener;

    public NexVideoRenderer(Context context) {
        this(context, null);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void setPostGLRendererListener(GLRenderer.IListener listener) {
        mGLListener = listener;
    }

    /** There is no surface, so the callback is never called. */
    public void setPostSurfaceHolderCallback(SurfaceHolder.Callback callback) {
    }

    /** No frames are rendered, so the listener is never called. */
    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
    }

    public void setScreenPixelFormat(int format) {
    }

    public boolean isUsingOpenGL() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** No video has been decoded: the size is 0 x 0. */
    public void getVideoSize(Point size) {
        size.set(0, 0);
    }

    public void setOutputPos(int left, int top, int width, int height) {
        if (mListener != null) {
            mListener.onDisplayedRectChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mGLListener != null) {
            mGLListener.onGLChangeSurfaceSize(w, h);
        }
        if (mListener != null) {
            mListener.onSizeChanged();
        }
    }
}
