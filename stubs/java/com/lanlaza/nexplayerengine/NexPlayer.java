package com.lanlaza.nexplayerengine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ListIterator;

/**
 * Stand-in for the NexPlayer engine of the NexStreaming SDK. It decodes and shows nothing: a clock
 * plays the opened source through open, prepare, start, pause, resume, seek and stop, and the
 * listeners hear of each finished step on the main thread, as an engine working in the background
 * would report it.
 */
public class NexPlayer {

    /** Engine events. The forwarder hands the registered listeners to its extensions as well. */
    public interface IListener {
        void onPrepared(NexPlayer mp);

        void onSeekComplete(NexPlayer mp);

        void onCompletion(NexPlayer mp);

        void onError(NexPlayer mp, int errorCode);
    }

    public interface IVideoRendererListener {
        void onVideoRenderPrepared(NexPlayer mp);

        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);

        void onVideoRenderDelete(NexPlayer mp);

        void onVideoRenderRender(NexPlayer mp);

        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelByte, Object rgbBuffer);
    }

    public static final int STATE_CLOSED = 0;
    /** A source is open but not prepared yet. */
    public static final int STATE_OPENED = 1;
    /** Prepared, stopped or played to the end: start may be called. */
    public static final int STATE_STOP = 2;
    public static final int STATE_PLAY = 3;
    public static final int STATE_PAUSE = 4;

    /** Reported by prepare when the source has no path. */
    public static final int ERROR_OPEN_FAILED = 1;

    /** Every source lasts one hour on the stand-in's clock. */
    public static final int DURATION = 60 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NexEventForwarder mForwarder = new NexEventForwarder();
    private int mState = STATE_CLOSED;
    private String mPath;
    /** Position at mClockStart. */
    private int mPosition;
    private long mClockStart;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPosition = DURATION;
            mState = STATE_STOP;
            ListIterator<IListener> it = mForwarder.getListeners();
            while (it.hasNext()) {
                it.next().onCompletion(NexPlayer.this);
            }
        }
    };

    public void addListener(IListener listener) {
        mForwarder.addListener(listener);
    }

    /** Opens a source; whatever was open before is closed. */
    public void open(String path, String subtitlePath) {
        close();
        mPath = path;
        mState = STATE_OPENED;
    }

    public void prepare() {
        checkState(mState == STATE_OPENED, "prepare");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ListIterator<IListener> it = mForwarder.getListeners();
                if (mPath == null || mPath.length() == 0) {
                    mState = STATE_CLOSED;
                    while (it.hasNext()) {
                        it.next().onError(NexPlayer.this, ERROR_OPEN_FAILED);
                    }
                    return;
                }
                mState = STATE_STOP;
                mPosition = 0;
                while (it.hasNext()) {
                    it.next().onPrepared(NexPlayer.this);
                }
            }
        });
    }

    /** Starts playing at msec. */
    public void start(int msec) {
        checkState(mState >= STATE_STOP, "start");
        mPosition = clamp(msec);
        run();
    }

    public void pause() {
        if (mState == STATE_PLAY) {
            mPosition = getCurrentPosition();
            mHandler.removeCallbacks(mEnd);
            mState = STATE_PAUSE;
        }
    }

    public void resume() {
        if (mState == STATE_PAUSE) {
            run();
        }
    }

    public void stop() {
        if (mState == STATE_PLAY || mState == STATE_PAUSE) {
            mHandler.removeCallbacks(mEnd);
            mPosition = 0;
            mState = STATE_STOP;
        }
    }

    /** Moves to msec, keeps playing or paused as before, and reports the seek as complete. */
    public void seek(int msec) {
        checkState(mState == STATE_PLAY || mState == STATE_PAUSE, "seek");
        mPosition = clamp(msec);
        if (mState == STATE_PLAY) {
            run();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ListIterator<IListener> it = mForwarder.getListeners();
                while (it.hasNext()) {
                    it.next().onSeekComplete(NexPlayer.this);
                }
            }
        });
    }

    /** Drops the source and every pending report. */
    public void close() {
        mHandler.removeCallbacksAndMessages(null);
        mPath = null;
        mPosition = 0;
        mState = STATE_CLOSED;
    }

    /** Closes the engine and lets go of its listeners; it is not used again after this. */
    public void release() {
        close();
        mForwarder.removeListeners();
    }

    public int getState() {
        return mState;
    }

    public int getDuration() {
        return mState >= STATE_STOP ? DURATION : 0;
    }

    public int getCurrentPosition() {
        if (mState != STATE_PLAY) {
            return mPosition;
        }
        return clamp(mPosition + (int) (SystemClock.uptimeMillis() - mClockStart));
    }

    /** {start, end} of the part of the source that can be reached by seeking, in ms. */
    public long[] getSeekableRangeInfo() {
        return mState >= STATE_STOP ? new long[] {0, DURATION} : null;
    }

    /**
     * Seeks to the newest point of the source, the end of its seekable range. Only while playing or
     * paused; otherwise nothing happens.
     */
    public void gotoCurrentLivePosition() {
        if (mState == STATE_PLAY || mState == STATE_PAUSE) {
            seek(DURATION);
        }
    }

    private void run() {
        mHandler.removeCallbacks(mEnd);
        mClockStart = SystemClock.uptimeMillis();
        mState = STATE_PLAY;
        mHandler.postDelayed(mEnd, DURATION - mPosition);
    }

    private static int clamp(int msec) {
        return Math.max(0, Math.min(msec, DURATION));
    }

    private void checkState(boolean ok, String call) {
        if (!ok) {
            throw new IllegalStateException(call + " called in state " + mState);
        }
    }
}
