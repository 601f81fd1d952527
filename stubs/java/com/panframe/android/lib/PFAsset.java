package com.panframe.android.lib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the PanFrame SDK's 360 video asset. It decodes nothing: a clock plays it through
 * play, pause, seek and stop, and the observer is told of each state on the main thread. An asset
 * without a path goes to ERROR when played. Times are in seconds.
 */
public class PFAsset {

    /** Every asset lasts ten minutes on the stand-in's clock. */
    private static final float DURATION = 10 * 60f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Uri uri;
    private PFAssetObserver observer;
    private PFAssetStatus status = PFAssetStatus.STOPPED;
    private boolean loaded;
    /** Playback time at clockStart. */
    private float time;
    private long clockStart;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            time = DURATION;
            setStatus(PFAssetStatus.COMPLETE);
        }
    };

    PFAsset(Uri uri, PFAssetObserver observer) {
        this.uri = uri;
        this.observer = observer;
    }

    public PFAssetStatus getStatus() {
        return status;
    }

    public void play() {
        if (status == PFAssetStatus.PLAYING || status == PFAssetStatus.ERROR) {
            return;
        }
        if (!loaded) {
            if (uri == null || uri.toString().length() == 0) {
                setStatus(PFAssetStatus.ERROR);
                return;
            }
            loaded = true;
            setStatus(PFAssetStatus.LOADED);
        }
        if (status == PFAssetStatus.COMPLETE) {
            time = 0;
        }
        run();
        setStatus(PFAssetStatus.PLAYING);
    }

    public void pause() {
        if (status == PFAssetStatus.PLAYING) {
            time = getPlaybackTime();
            handler.removeCallbacks(end);
            setStatus(PFAssetStatus.PAUSED);
        }
    }

    public void stop() {
        if (status == PFAssetStatus.PLAYING || status == PFAssetStatus.PAUSED) {
            handler.removeCallbacks(end);
            time = 0;
            setStatus(PFAssetStatus.STOPPED);
        }
    }

    public void setPLaybackTime(float seconds) {
        time = Math.max(0, Math.min(seconds, DURATION));
        if (status == PFAssetStatus.PLAYING) {
            run();
        }
    }

    public float getPlaybackTime() {
        if (status != PFAssetStatus.PLAYING) {
            return time;
        }
        return Math.min(time + (SystemClock.uptimeMillis() - clockStart) / 1000f, DURATION);
    }

    public float getDuration() {
        return loaded ? DURATION : 0;
    }

    /** The asset is streamed, never downloaded. */
    public int getDownloadProgress() {
        return 0;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        observer = null;
        status = PFAssetStatus.STOPPED;
    }

    private void run() {
        handler.removeCallbacks(end);
        clockStart = SystemClock.uptimeMillis();
        handler.postDelayed(end, (long) ((DURATION - time) * 1000));
    }

    private void setStatus(final PFAssetStatus newStatus) {
        status = newStatus;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onStatusMessage(PFAsset.this, newStatus);
                }
            }
        });
    }
}
