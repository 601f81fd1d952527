/*
 * Wraps a Panframe 360-degree asset and view behind the app's AdaptivePlayer and
 * MediaPlayerControl interfaces. The constructor creates the PFView. setVideoPath only stores a
 * path, and playVideo builds a fresh PFAsset from it, attaches it to the view, picks touch or
 * cardboard (motion) navigation from mMode, and starts playback. The library reports asset status
 * back through onStatusMessage, which posts prepared, completion and error callbacks to the
 * listener on the activity's main looper and swaps an injected image on pause and play. Times are
 * float seconds inside the library and int milliseconds at this class's interface.
 */
package com.cydara.media.player.panframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.panframe.android.lib.PFAsset;
import com.panframe.android.lib.PFAssetObserver;
import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFNavigationMode;
import com.panframe.android.lib.PFObjectFactory;
import com.panframe.android.lib.PFView;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.LanlaZaPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.List;

public class PFPlayer extends AdaptivePlayer implements PFAssetObserver, MediaPlayerControl {

    private static final String TAG = "PFPlayer";

    /**
     * Navigation mode chosen by switchNavigationMode; it starts as TOUCH and is pushed to the view
     * only while an asset exists.
     */
    PFNavigationMode _currentNavigationMode = PFNavigationMode.TOUCH;
    PFAsset _pfasset;
    PFView _pfview;

    private String path;
    private LanlaZaPlayerUIController playerController;
    private OnMediaPlayerListener mOnMediaPlayerListener;
    private Activity mActivity;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mScaleMode = SCALE_FIT_TO_SCREEN;
    private boolean isCardboard = false;
    private int mMode = _360;

    /**
     * Last non-null image given to setInjectImage; it is re-injected each time the asset reports
     * PAUSED.
     */
    private Bitmap injectImage = null;


    public PFPlayer(Activity activity) {
        mActivity = activity;
        initPlayer();
    }

    /**
     * The view is created once per instance, and release() nulls it, so playVideo and the
     * no-argument switchCardboard, which use it unchecked, must not run after release.
     */
    private void initPlayer() {
        _pfview = PFObjectFactory.view(mActivity);
    }

    /**
     * Posts onSurfaceCreated to the activity's main looper so the listener runs on the UI thread
     * whatever thread calls this; with no activity nothing is sent.
     */
    public void surfaceCreated() {
        if (mActivity != null) {
            new android.os.Handler(mActivity.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnMediaPlayerListener != null) {
                                mOnMediaPlayerListener.onSurfaceCreated();
                            }
                        }
                    });
        }
    }

    @Override
    public Object getBasePlayer() {
        return _pfasset;
    }

    @Override
    public void setVideoPath(String path) {
        // Only stored here; it takes effect at the next playVideo.
        this.path = path;
    }

    @Override
    public void setSubtitle(String path) {

    }

    public static final Handler mHandler = new Handler();
    /**
     * Values for setMode: _360 forces touch navigation, and any other value asks for cardboard
     * mode in playVideo.
     */
    private static final int _360 = 0;
    private static final int _CARDBOARD = 1;
    private static final int SCALE_FIT_TO_SCREEN = 0;
    private static final int SCALE_ORIGINAL = 1;
    private static final int SCALE_STRETCH_TO_SCREEN = 2;
    @Override
    public void switchSubtitle(String language) {

    }

    @Override
    public void setStartTime(int startTimeInMillisecond) {

    }

    @Override
    public void playVideo() {
        // Any previous asset is stopped and released first, so only one asset is alive per player;
        // path must already be set through setVideoPath.
        Log.d(TAG, "playVideo");
        if (_pfasset != null) {
            _pfasset.stop();
            _pfasset.release();
        }
        _pfasset = PFObjectFactory.assetFromUri(mActivity,
                Uri.parse(path),
                this
        );
        _pfview.displayAsset(_pfasset);


        // Any mode other than _360 uses cardboard only when the view supports MOTION navigation,
        // so setMode(1) on a view without it ends with isCardboard false and touch navigation.
        if (mMode == _360){
            isCardboard = false;
            switchCardboard(false);
        }else {
            if (_pfview.supportsNavigationMode(PFNavigationMode.MOTION)) {
                isCardboard = true;
                switchCardboard(true);
            }else {
                isCardboard = false;
                switchCardboard(false);
            }
        }

        // The controller is bound to this player again on every play, so a controller set after an
        // earlier playVideo is picked up here.
        if (playerController != null) {
            playerController.setMediaPlayerControl(this);
        }

        // Playback is requested at once; the later LOADED status is what sends onPrepared to the
        // listener.
        resume();
    }

    @Override
    public void resume() {
        Log.d(TAG, "resume");
        if (_pfasset != null) {
            _pfasset.play();
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        if (_pfasset != null) {
            _pfasset.pause();
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        if (_pfasset != null) {
            _pfasset.stop();
        }
    }

    /**
     * Only stops the asset; the asset and view are kept until release().
     */
    @Override
    public void reset() {
        stop();
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        // The blind-spot image is cleared before the view is released because setBlindSpotImage
        // works only while _pfview is non-null; afterwards both fields are null, so the
        // null-checked methods become no-ops.
        setBlindSpotImage(null);

        if (_pfview != null) {
            _pfview.release();
        }

        if (_pfasset != null) {
            _pfasset.release();
        }

        _pfasset = null;
        _pfview = null;
    }

    /**
     * Converts milliseconds to the library's seconds, so seekTo(90500) sets a playback time of
     * 90.5f.
     */
    @Override
    public void seekTo(int time) {
        if (_pfasset != null) {
            _pfasset.setPLaybackTime(time / 1000f);
        }

    }

    @Override
    public void setDuration(int milliSecond) {

    }

    @Override
    public void controlstart() {
        resume();
    }

    @Override
    public void controlpause() {
        pause();

    }

    /**
     * Seconds are scaled to milliseconds and truncated, so 12.3456 s gives 12345; outside the
     * playback state the result is 0.
     */
    @Override
    public int getDuration() {
        return isInPlaybackState() ? (int) (_pfasset.getDuration() * 1000) : 0;
    }

    @Override
    public int getCurrentPosition() {
        return getPosition();
    }

    @Override
    public int getPosition() {
        // Same conversion as getDuration, applied to the current playback time.
        return isInPlaybackState() ? (int) (_pfasset.getPlaybackTime() * 1000) : 0;
    }

    @Override
    public String getUniqueID() {
        return null;
    }

    @Override
    public void toggleVMXEnv(String vmx) {

    }

    @Override
    public void toggleDRM(boolean drm) {

    }

    @Override
    public void toggleMPS(boolean isMPS) {

    }

    @Override
    public void setSoftWare(boolean isSofeWare) {

    }

    @Override
    public void setSurface(View surfaceView) {

    }

    @Override
    public View getSurface() {
        // Returns the library's view for embedding in a layout, or null once release() has run.
        return _pfview != null ? _pfview.getView() : null;
    }

    @Override
    public void onConfigurationChanged() {
        // The controller is hidden only while an asset exists, and the current cardboard state is
        // then applied again so the view redoes its mode and orientation handling for the new
        // configuration.
        if (_pfasset != null && playerController != null) {
            playerController.hide();
        }
        switchCardboard(isCardboard());
    }

    @Override
    public void setPlayerController(ViewController controller) {
        // The controller must be a LanlaZaPlayerUIController or the cast throws
        // ClassCastException; null passes and turns off controller updates.
        playerController = (LanlaZaPlayerUIController) controller;
    }

    @Override
    public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) {

    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        mOnMediaPlayerListener = listener;
    }

    @Override
    public boolean isPlaying() {
        // True only in PLAYING status, so a loaded or paused asset reports false.
        return _pfasset != null && _pfasset.getStatus() == PFAssetStatus.PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return this;
    }

    @Override
    public long getProgramTime() {
        return 0;
    }

    @Override
    public boolean isInPlaybackState() {
        // Counts every status except COMPLETE, ERROR and STOPPED, so downloading, loaded, playing
        // and paused assets all report positions and durations.
        return _pfasset != null && _pfasset.getStatus() != PFAssetStatus.COMPLETE
                && _pfasset.getStatus() != PFAssetStatus.ERROR
                && _pfasset.getStatus() != PFAssetStatus.STOPPED;
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void setPlayerGesture(PlayerGesture playerGesture) {

    }

    @Override
    public void setUserToken(String token) {

    }

    @Override
    public void setVideoAudioText(String audioLang, String subtitleLang) {

    }

    @Override
    public String getCurrentAudioLanguage() {
        return null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        return null;
    }

    @Override
    public List<String> getAudioLanguage() {
        return null;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        return null;
    }

    @Override
    public void setAudioLanguage(String lang) {

    }

    @Override
    public void setSubtitleLanguage(String lang) {

    }

    @Override
    public void setStoreFrontType(String type) {

    }

    @Override
    public long getCurrentDateTime() {
        return 0;
    }

    @Override
    public void onStatusMessage(PFAsset asset,
                                PFAssetStatus status) {
        Log.d(TAG, "onStatusMessage" + status);
        // Listener callbacks below are posted to the activity's main looper rather than made here,
        // so listeners always run on the UI thread.
        switch (status) {
            case DOWNLOADING:
                // Printing out the percentage complete if downloading
                Log.d(TAG, "Downloading 360 movie: " +
                        _pfasset.getDownloadProgress() + " percent complete");

                break;
            case DOWNLOADCANCELLED:
                Log.d(TAG, "Download cancelled");
                break;

            case DOWNLOADED:
                Log.d(TAG, "Downloaded to ");
                break;

            // LOADED is the only status that reports onPrepared, so callers learn here that
            // duration and position are available.
            case LOADED: {
                Log.d(TAG, "Loaded");
                if (mActivity != null) {
                    new android.os.Handler(mActivity.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnMediaPlayerListener != null) {
                                        mOnMediaPlayerListener.onPrepared(PFPlayer.this);
                                    }
                                }
                            });
                }
            }
                break;

            case PLAYING:
                Log.d(TAG, "Playing");
                // Passing null removes the injected image from the view but leaves the cached
                // injectImage as it is, so the next PAUSED can show it again.
                setInjectImage(null);
                break;

            case PAUSED:
                Log.d(TAG, "Paused");
                // If no image was ever set, the cache is null and pausing injects nothing.
                setInjectImage(injectImage);
                break;

            case STOPPED:
                Log.d(TAG, "Stopped");
                break;

            case COMPLETE: {
                Log.d(TAG, "Complete");
                if (mActivity != null) {
                    new android.os.Handler(mActivity.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnMediaPlayerListener != null) {
                                        mOnMediaPlayerListener.onCompletion(PFPlayer.this);
                                    }
                                }
                            });
                }
            }
                break;

            case ERROR: {
                Log.d(TAG, "Error");
                if (mActivity != null) {
                    new android.os.Handler(mActivity.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnMediaPlayerListener != null) {
                                        // The same fixed code is passed for all three error
                                        // arguments, whatever status details the asset holds.
                                        mOnMediaPlayerListener.onError(PFPlayer.this, 10010, 10010, 10010);
                                    }
                                }
                            });
                }
            }
            break;
        }
    }

    public void switchCardboard() {
        Log.d(TAG, "switchCardboard");
        // Toggles only when the view supports MOTION navigation; otherwise the call changes
        // nothing.
        if (_pfview.supportsNavigationMode(PFNavigationMode.MOTION)) {
            if (isCardboard) {
                switchCardboard(false);
            } else {
                switchCardboard(true);
            }
        }
    }

    public boolean isCardboard() {
        return isCardboard;
    }

    public void switchCardboard(boolean cardboard) {
        Log.d(TAG, "switchCardboard" + cardboard);
        // The controller UI, view mode and navigation mode are updated before isCardboard is
        // stored, so isCardboard() still returns the old value during these calls.
        if (playerController != null) {
            playerController.updateVRMode(cardboard);
        }
        switchVRView(cardboard);
        switchNavigationMode(cardboard);
        isCardboard = cardboard;
    }

    public void switchNavigationMode(boolean cardboard) {
        if (cardboard) {
            _currentNavigationMode = PFNavigationMode.MOTION;
        } else {
            _currentNavigationMode = PFNavigationMode.TOUCH;
        }
        // The chosen mode is remembered even without an asset and is applied only once one exists,
        // which is why playVideo switches modes after creating the asset.
        if (_pfasset != null) {
            _pfview.setNavigationMode(_currentNavigationMode);
        }
    }

    public void switchVRView(boolean cardboard) {
        if (_pfview != null) {
            // 2: cardboard view, 0: plain 360 view
            if (cardboard) {
                _pfview.setMode(2, 1f);
            } else {
                _pfview.setMode(0, 1f);
            }
            // The view is asked to handle orientation again after every mode change, whichever
            // mode was set.
            _pfview.handleOrientationChange();
        }
    }
    public void setMode(int mode){
        // Read only by playVideo, so a new mode takes effect at the next play.
        this.mMode = mode;
    }

    public void setBlindSpotImage(Bitmap image) {
        if (_pfview != null) {
            // The same position 1 and scale 1.5 are applied on every call, including when the
            // image is cleared with null.
            _pfview.setBlindSpotImage(image);
            _pfview.setBlindSpotPosition(1);
            _pfview.setBlindSpotScale(1.5f);
        }
    }

    public void setInjectImage(Bitmap image) {
        // A null image clears the view's injected image without touching the cache, and a non-null
        // one replaces the cache.
        if(image != null) {
            injectImage = image;
        }
        if (_pfview != null) {
            _pfview.injectImage(image);
        }
    }
}
