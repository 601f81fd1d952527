/*
 * Hosts one adaptive player inside a fragment. It plays an optional in-stream ad through
 * IMAManager and then the main video, and relays UI-controller events and player callbacks to
 * lifeCycleListener and trackingController. Setup always runs in this order: initialize reads the
 * arguments with extractBundledMetadate, optionally resolves a redirect, then initialUIComponents
 * builds the overlays and calls initIMA and initPlayer. The first surface callback starts the ad
 * agent under a timeout. Either loadAd switches the player to the ad URL, or a failure or timeout
 * calls playMainVideo. The shared flag isPlayingInstreamAd decides which branch every later player
 * callback takes. Once main playback is prepared, a heartbeat timer and a polling AsyncTask drive
 * watermarks, next-episode display and the external-display block.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.cydara.media.api.MediaAPI;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerTrackingType;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.lanlaza.NSPlayer;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.NetworkConnectUIController;
import com.cydara.media.view.controller.impl.LanlaZaPlayerUIController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.WatermarkUIController;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens to every overlay controller, the player, the ad manager, touches on the render surface,
 * and HDMI and display state, so all of these callbacks share the fields below.
 */
public final class LanlaZaPlayerFragment
        extends BaseVideoPlayerFragment
        implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000). It is used both as the Timer period
     * for heartbeat tasks and as the interval argument passed with each heartbeat request.
     */
    public static final int HEART_BEAT_INTERVAL = 5 * 60 * 1000;

    /**
     * Fifteen minutes (900000 ms). It is the fallback for watemark_interval when the bundle has no
     * "watermark_interval", and only the live branch of CalMainVideoTime compares elapsed
     * wall-clock time against it.
     */
    public static final int WATEMARK_DEFAULT_INTERVAL = 15 * 60 * 1000;

    /**
     * Delay for message 0 on imaVastHandler. If loadAd or onVideoAdFetchFailure does not remove
     * that message within 5000 ms, the handler drops the ad manager and starts the main video.
     */
    public static final int IMA_TIME_OUT = 5 * 1000;

    /**
     * Static, so every instance shares it. It is created with the no-argument Handler constructor
     * and is therefore bound to the looper of the thread that loads the class. loadingProgressBar
     * posts its visibility changes through it.
     */
    public static final Handler mHandler = new Handler();

    /**
     * Used when the bundle supplies no "block_mirroring_list". An entry equal to the string
     * VideoPlayerFactory gives for the current DRM type sets isBlockMirroring, which stops
     * playback on an external or secondary display.
     */
    public static final String[] DEFAULT_BLOCK_MIRRORING = {"mps", "vmx", "plain"};

    /**
     * Cached pool, so each CalMainVideoTime poller gets its own thread rather than queuing behind
     * other AsyncTasks on the default serial executor.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    private ProgressBar loadingProgressBar = null;

    /**
     * initialUIComponents creates either this controller or stbPlayerUIController, depending on
     * the device type. The player, touch handling and key handling then work with whichever one
     * exists.
     */
    private LanlaZaPlayerUIController playerController;
    private STBPlayerUIController stbPlayerUIController;
    private SettingUIController settingUIController;
    private ChapterUIController chapterUIController;
    private NextEpisodeUIController nextEpisodeUIController;
    private SubtitleUIController subtitleUIController;
    /**
     * Created only for live playback with a positive duration. Its presence together with duration
     * > 0 routes titles, taps and colour keys to it instead of the main controller.
     */
    private TimeShiftPlayerUIController timeShiftPlayerUIController;

    private WatermarkUIController watemarkUIController;

    /**
     * Survives updateVideo: it is removed from the view there but never nulled, so initPlayer adds
     * the same instance back. onResume registers it and onPause unregisters it.
     */
    private NetworkConnectUIController networkConnectUIController;
    private NexVideoRenderer mVideoRendererView;
    /**
     * A single player instance plays both ads and the main video. Release sites that also null it
     * are onDestroy, a heartbeat kick-out and the mirroring block in CalMainVideoTime; initPlayer
     * creates a new NSPlayer only when it is null.
     */
    private AdaptivePlayer player;

    private PlayerGesture playerGesture;
    /**
     * The URL actually handed to the player for the main video. onSurfaceCreated first copies it
     * from videoPath, and quality or channel switches replace it.
     */
    private String videoUrl = null;
    private String adTag = null;
    /**
     * Source path from the "video_path" argument. The redirect callback in initialize may
     * overwrite it before any UI exists.
     */
    private String videoPath = null;
    /**
     * Start offset passed to setStartTime. It comes from the bundle for VOD and is forced to 0 for
     * live. loadAd and onVideoAdFetchFailure overwrite it with the current main-video position, so
     * playMainVideo resumes there after an ad.
     */
    private int startTime = 0;
    /**
     * Taken from the bundle. For live, a positive value switches to the time-shift UI. The player
     * receives it clamped at 0, so for example -5 becomes 0.
     */
    private int duration = 0;
    private String episodeName = null;
    private int episodeNumber = 0;
    private String programmeName = null;
    private String nextEpisodeName = null;
    private String nextEpisodeThumbnailUrl = null;
    private String quality;
    private String dubbing;
    /**
     * Live event start passed to the time-shift controller in initPlayer.
     */
    private long live_event_startTime = 0;

    /**
     * Label shown in the settings panel. It is distinct from subtitles below, which holds the
     * track value or URL given to the player.
     */
    private String subtitle;

    /**
     * Read from "subtitle" only for VOD and set to null for live. changeSubtitle replaces it.
     * playMainVideo and changeQuality pass it to the player only when it is non-null.
     */
    private String subtitles = null;
    private String vmx_env = null;

    private String audio_language = null;
    private String subtitle_language = null;

    private String conviva_assetName = null;
    private String conviva_playerName = null;
    private String conviva_viewerId = null;
    private String conviva_customer_key = null;
    private HashMap<String, String> conviva_tags = null;

    /**
     * Live playback skips chapters, next episode and start time, and enables the redirect lookup
     * in initialize.
     */
    private boolean isLive = false;
    private boolean isDrm = false;
    /**
     * Derived from drmType and isDrm in extractBundledMetadate, and passed to the player with
     * toggleMPS before every main-video load.
     */
    private boolean isMps = false;

    private boolean isShareMoment = false;
    private boolean shareEnable = false;
    private boolean isFromPush = false;
    /**
     * These two flags are updated by the HDMI receiver and the display listener. Together with
     * isBlockMirroring they refuse or stop playback on non-STB devices.
     */
    private boolean isHdmi = false;
    private boolean isMutilDisplay = false;

    /**
     * Together with hls_version it decides whether subtitles are selected inside the stream or
     * loaded as a separate track.
     */
    private boolean is_ttml = false;
    /**
     * Only extractBundledMetadate sets this to true and only updateVideo resets it to false, so a
     * match persists until the next updateVideo.
     */
    private boolean isBlockMirroring = false;

    private VideoPlayerFactory.DrmType drmType;

    /**
     * Defaults to 2. Values above 2 switch audio in-stream, and for non-TTML sources subtitles
     * too. For live, values below 4 hide the settings panel entries.
     */
    private int hls_version;

    private String[] block_mirroring_list;

    private ArrayList<Integer> breakPointList = null;
    private ArrayList<Integer> adrollSequenceList = null;
    private ArrayList<? extends Parcelable> chapterMarkList = null;
    private JSONArray audioChannel = null;

    private IMAManager imaManager = null;
    /**
     * True from initialize until playMainVideo or an ad finishes. Every player callback branches
     * on it to decide whether events belong to the ad or to the main video.
     */
    private boolean isPlayingInstreamAd = true;
    private int adSectionPassed = 0;
    private int currentAdSection = 0;
    /**
     * False until the first onSurfaceCreated outside a playback state. That first call starts the
     * ad agent; later calls only restart playback.
     */
    private boolean isFrist = false;
    private boolean isLand = false;
    /**
     * Tracks whether the next-episode button is currently shown, so CalMainVideoTime shows or
     * hides it only on a change rather than on every tick.
     */
    private boolean shownNextEpisode = false;
    /**
     * Remembers the requested close-button visibility from setViewVisibility. initialUIComponents
     * reapplies it to the live controllers, and updateVideo clears it.
     */
    private boolean showClose = false;
    private String memberToken = null;
    private String boss_id = null;
    private String memberId = null;

    private String uuid = null;

    private boolean watermarkEnable = false;
    private boolean heartbeatEnable = false;

    private boolean enableConviva = false;
    private boolean testConviva = false;

    /**
     * Set by onPause. While it is true, the next AUDIOFOCUS_GAIN does not resume playback and only
     * clears it. onPrepared clears it as well.
     */
    private boolean isCallinBackground = false;

    private AudioManager mAm;
    private HdmiListener mHdmiListener;
    private DisplayListener mDisplayListener;

    /**
     * Receives the delayed message from showWatermark 15 seconds after a watermark is shown. It
     * hides the watermark and resets mCurrentTimeMillis to now, so the live interval is counted
     * again from the moment of hiding.
     */
    private Handler watermarkDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (watemarkUIController != null) {
                watemarkUIController.hide();
            }
            mCurrentTimeMillis = System.currentTimeMillis();
        }
    };

    /**
     * Random offset of -9000 to 10000 ms applied to the mid-point watermark in VOD. It is set once
     * per extractBundledMetadate.
     */
    private int milliSecWatermark = 0;
    /**
     * Recomputed on each progress tick as mDuration / 2 + milliSecWatermark.
     */
    private int secondWatermarkDisplayTime = 0;

    /**
     * Non-null only while a heartbeat schedule is running. Every cancel site sets it back to null
     * so the next start creates a fresh Timer.
     */
    private Timer heartBeatTimer = null;

    /**
     * State for the live watermark interval: 0 means not started, -1 means a watermark is showing
     * and waiting for its hide message, and any other value is the wall-clock start of the current
     * interval.
     */
    private long mCurrentTimeMillis = 0;

    private int watemark_interval = 0;

    private OrientationEventListener mOrientationListener;

    private String title = null;
    private boolean isSoftWare = false;
    /**
     * True between onPause and onResume. onPrepared does not resume while it is set, and the ad
     * position getters return fixed values while it is set during an ad.
     */
    private boolean isPause = false;
    /**
     * Set when the pause button is pressed and cleared by the next onSeekComplete, which then
     * reports MAIN_VIDEO_PLAY.
     */
    private boolean isPressPause = false;

    /**
     * Set by onDestroy and forceStop, cleared by initialize. playMainVideo returns early and
     * onPrepared releases the player while it is true.
     */
    private boolean isEnd = false;

    private String storeFrontType = null;

    /**
     * Preferences file named after the package, opened with mode 0. It only stores whether the
     * gesture hint icon has already been shown.
     */
    private SharedPreferences sharedPreferences;

    private boolean isDiscardAdBreak = false;

    public LanlaZaPlayerFragment() {
        super();
    }

    public LanlaZaPlayerFragment(TvbPlayerLifeCycleListener lifeCycleListener,
                                      TvbPlayerTrackingController trackingController) {
        // Hands the lifecycle and tracking listeners to the base class. This fragment reads them
        // there as lifeCycleListener and trackingController.
        super(lifeCycleListener, trackingController);

    }


    /**
     * Brings the render surface back and restarts the heartbeat. The player is only resumed or
     * restarted here when the renderer reports OpenGL use; otherwise playback waits for the
     * surface callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
        isPause = false;
        if (mVideoRendererView != null) {
            mVideoRendererView.setVisibility(View.VISIBLE);
            mVideoRendererView.onResume();
        }
        // Only in this branch is MAIN_VIDEO_PLAY reported. A paused player resumes in place, while
        // one that has left its playback state is reloaded with a visible spinner.
        if (player != null && mVideoRendererView != null && mVideoRendererView.isUsingOpenGL()) {
            if (lifeCycleListener != null && !isPlayingInstreamAd) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            }
            if (player.isInPlaybackState()) {
                player.resume();
            } else {
                loadingProgressBar(true);
                player.playVideo();
            }
        }
        // onResume can run before initialUIComponents has created the controller, so it is created
        // here if needed before registering.
        if (networkConnectUIController == null) {
            Log.e(TAG, "onResume(): controller == null, new NetworkConnectUIController");
            networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "onResume(): networkConnectUIController.register()");
            networkConnectUIController.register();
        }
        // Only during the main video and only when no timer exists. Delay 0 means a heartbeat
        // request goes out immediately on every resume.
        if (isPlayingInstreamAd == false && heartbeatEnable == true) {
            Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer(true);
                heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
            }
        }
    }

    /**
     * Mirrors onResume. It marks the paused state first so callbacks arriving during teardown
     * already see it, then stops the surface, heartbeat, watermark and any pending redirect work.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        isCallinBackground = true;

        Log.e(TAG, "onPause()");
        if (networkConnectUIController != null) {
            Log.e(TAG, "onPause(): networkConnectUIController.unregister()");
            networkConnectUIController.unregister();
        }
        if (lifeCycleListener != null && !isPlayingInstreamAd) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
        }
        if (player != null) {
            player.onPause();
            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.pause();
            }
        }
        if (mVideoRendererView != null) {
            mVideoRendererView.onPause();
            mVideoRendererView.setVisibility(View.GONE);
        }
        // Timer.cancel makes a Timer unusable, so the field is nulled. onResume and onPrepared
        // then build a new one instead of scheduling on the cancelled one, which would throw.
        if (heartBeatTimer != null) {
            Log.e(TAG, "onPause(): cancel heart beat task");
            try {
                heartBeatTimer.cancel();
                heartBeatTimer.purge();
                heartBeatTimer = null;
            } catch (Exception e) {
                heartBeatTimer = null;
            }
        }
        if (watemarkUIController != null) {
            watemarkUIController.pauseWaterMark();
        }
        if (redirectVideoURLTask != null) {
            Log.e(TAG, "onPause(): cancel redirect video url task");
            try {
                redirectVideoURLTask.cancel(true);
                redirectVideoURLTask = null;
            } catch (Exception e) {
                redirectVideoURLTask = null;
            }
        }
    }

    /**
     * Full teardown inside one try block: an exception at any step skips the remaining steps and
     * is only printed. isEnd is set first so a late onPrepared releases the player instead of
     * playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        try {
            isEnd = true;
            if (networkConnectUIController != null) {
                Log.e(TAG, "onDestroy(): networkConnectUIController.onDestroy()");
                networkConnectUIController.onDestroy();
            }
            // The HDMI receiver was registered on the activity in initialize, so it can only be
            // unregistered while the activity is still attached.
            if (mHdmiListener != null && this.getActivity() != null) {
                this.getActivity().unregisterReceiver(mHdmiListener);
                mHdmiListener = null;
            }
            if (mDisplayListener != null) {
                mDisplayListener.stopListener();
                mDisplayListener = null;
            }
            if (mAm != null && afChangeListener != null) {
                mAm.abandonAudioFocus(afChangeListener);
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }
            if (player != null) {
                player.release();
                player = null;
            }
            ConvivaManager.getInstance(getActivity()).cleanupSession();
            if (imaVastHandler != null) {
                imaVastHandler.removeMessages(0);
            }
            // If an ad was playing, the ad callback is told it ended before the manager is
            // destroyed, so the ad side sees a complete ad.
            if (imaManager != null) {
                if (isPlayingInstreamAd) {
                    imaManager.getAdPlayerCallback().onEnded();
                }
                imaManager.destory();
                imaManager = null;
            }
            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mOrientationListener = null;
            }
            if (heartBeatTimer != null) {
                Log.e(TAG, "onPause(): cancel heart beat task");
                try {
                    heartBeatTimer.cancel();
                    heartBeatTimer.purge();
                    heartBeatTimer = null;
                } catch (Exception e) {
                    heartBeatTimer = null;
                }
            }
            if (watemarkUIController != null) {
                watemarkUIController.destoryWaterMark();
            }
            if (subtitleUIController != null) {
                subtitleUIController
                        .clearCaptionString();
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the orientation flag and lets the player re-layout. Any exception from the
     * player is printed and ignored.
     */
    @Override
    public void onConfigurationChanged(boolean isLand) {
        this.isLand = isLand;
        if (player != null) {
            try {
                player.onConfigurationChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Central dispatcher for all overlay controllers. Events from different controllers are
     * compared by identity, several controllers share one branch, and most branches only forward a
     * VideoPlayerAction. Most branches call lifeCycleListener directly, so events must only arrive
     * while a listener is set.
     */
    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... extraValues) {
        if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON) {
            trackingController.doTvbPlayerClickEventTracking("play btn clicked");
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON
                || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON) {
            trackingController.doTvbPlayerClickEventTracking("pause btn clicked");
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
            // Remembered so that the next completed seek reports MAIN_VIDEO_PLAY again.
            isPressPause = true;
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) {
            trackingController.doTvbPlayerClickEventTracking("seeked");
            // A seekbar release resumes the player here, in addition to the tracking event.
            if (player != null) {
                player.resume();
            }
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
        } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_FORWARD_DETECTED);
        } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_BACKWARD_DETECTED);
        } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_STAY) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_STAY_DETECTED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN
                || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE
                || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
            lifeCycleListener
                    .onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CHAPTER) {
            // Chapter and setting panels follow the same pattern. The main controller finishes its
            // event and is disabled, the panel is shown, and the matching DONE or item event
            // re-enables it.
            playerController.onViewEventComplete(event);
            playerController.disableUI();

            chapterUIController.show();
            lifeCycleListener
                    .onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
            playerController.onViewEventComplete(event);
            playerController.disableUI();

            settingUIController.show();
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {
            settingUIController.hide();
            if (playerController != null) {
                playerController.enableUI();
            }
            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.enableUI();
            }
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
            lifeCycleListener
                    .onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION);
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
            lifeCycleListener
                    .onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION);
        } else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE) {
            chapterUIController.hide();
            playerController.enableUI();

            lifeCycleListener
                    .onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);
        } else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM) {
            chapterUIController.hide();
            playerController.enableUI();

            lifeCycleListener
                    .onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);
        } else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE) {
            lifeCycleListener
                    .onTvbPlayerAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHARE_BUTTON_CLICKED);
        } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON) {
            trackingController.doTvbPlayerClickEventTracking("play btn clicked");
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
        } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
            // Time-shift seek events forward the controller's extra values unchanged to the
            // listener.
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_BACKWARD_DETECTED, extraValues);
        } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_FORWARD_DETECTED, extraValues);
        } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_STAY_DETECTED, extraValues);
        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING
                || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING) {
            if (subtitleUIController != null) {
                subtitleUIController.clearCaptionString();
            }
        } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
            timeShiftPlayerUIController.onViewEventComplete(event);
            timeShiftPlayerUIController.disableUI();

            settingUIController.show();
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
        }
    }

    /**
     * The layout must contain the R.id.loading progress bar and the R.id.surface renderer that
     * initialUIComponents looks up.
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_base;
    }

    /**
     * Swaps in a new video without recreating the fragment. It tears down the current session much
     * as onDestroy does, detaches every overlay from the root view, merges the new arguments and
     * calls initialize again. The player is released but kept, so initPlayer reuses the same
     * instance.
     */
    @Override
    public void updateVideo(Bundle bundle) {
        if (mHdmiListener != null && this.getActivity() != null) {
            this.getActivity().unregisterReceiver(mHdmiListener);
            mHdmiListener = null;
        }
        if (mDisplayListener != null) {
            mDisplayListener.stopListener();
            mDisplayListener = null;
        }
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
        if (player != null) {
            player.release();
        }
        ConvivaManager.getInstance(getActivity()).cleanupSession();
        if (imaManager != null) {
            if (isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onEnded();
            }
            imaManager.destory();
            imaManager = null;
        }
        if (mVideoRendererView != null) {
            mVideoRendererView.setVisibility(View.GONE);
        }
        if (watemarkUIController != null) {
            watemarkUIController.destoryWaterMark();
        }
        if (subtitleUIController != null) {
            subtitleUIController
                    .clearCaptionString();
        }
        // Each container is removed because initPlayer adds them again. ViewGroup.addView throws
        // if a child still has a parent.
        if (subtitleUIController != null) {
            ((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
        }
        if (playerController != null) {
            ((ViewGroup) getView()).removeView(playerController.getContainerView());
        }
        if (stbPlayerUIController != null) {
            ((ViewGroup) getView()).removeView(stbPlayerUIController.getContainerView());
        }
        if (settingUIController != null) {
            ((ViewGroup) getView()).removeView(settingUIController.getContainerView());
        }
        if (chapterUIController != null) {
            ((ViewGroup) getView()).removeView(chapterUIController.getContainerView());
        }
        if (networkConnectUIController != null) {
            ((ViewGroup) getView()).removeView(networkConnectUIController.getContainerView());
        }
        if (nextEpisodeUIController != null) {
            ((ViewGroup) getView()).removeView(nextEpisodeUIController.getContainerView());
        }
        if (watemarkUIController != null) {
            ((ViewGroup) getView()).removeView(watemarkUIController.getContainerView());
        }
        if (timeShiftPlayerUIController != null) {
            ((ViewGroup) getView()).removeView(timeShiftPlayerUIController.getContainerView());
        }
        if (playerGesture != null) {
            ((ViewGroup) getView()).removeView(playerGesture);
        }

        // Only these are nulled. initialUIComponents recreates settings, chapter, subtitle and
        // gesture unconditionally, but creates playerController only when null and the other three
        // only under conditions.
        watemarkUIController = null;
        nextEpisodeUIController = null;
        timeShiftPlayerUIController = null;
        playerController = null;
        showClose = false;
        // extractBundledMetadate only ever sets this to true, so it must be cleared before the new
        // arguments are read.
        isBlockMirroring = false;
        System.gc();
        if (heartBeatTimer != null) {
            Log.e(TAG, "updateVideo(): cancel heart beat task");
            try {
                heartBeatTimer.cancel();
                heartBeatTimer.purge();
                heartBeatTimer = null;
            } catch (Exception e) {
                heartBeatTimer = null;
            }
        }
        // The new values are merged over the existing arguments, and keys in the new bundle
        // replace earlier ones. initialize then reads the arguments again through
        // extractBundledMetadate. With no arguments, the merged bundle is read here instead.
        Bundle currentBundle = this.getArguments();
        if (currentBundle == null) {
            currentBundle = new Bundle();
        }
        currentBundle.putAll(bundle);
        if (this.getArguments() == null) {
            this.extractBundledMetadate(currentBundle);
        }
        this.initialize();
    }

    /**
     * Switches the dubbing track. When hls_version > 2, the audio language is changed inside the
     * running stream. Otherwise each dubbing is its own URL and the player is reloaded at the
     * current position. Nothing happens during an ad or without a player.
     */
    @Override
    public void changeVideoChannel(String value, String newUrl) {
        if (!isPlayingInstreamAd) {
            if (player != null) {
                if (hls_version > 2) {
                    if (settingUIController != null) {
                        settingUIController.setAudio(value);
                    }
                    // In this branch audio_language holds the value passed as newUrl, which is
                    // later passed to setVideoAudioText by playMainVideo.
                    audio_language = newUrl;
                    player.setAudioLanguage(newUrl);
                } else {
                    // Read before release so the new stream starts where the old one was. For
                    // example, a switch at 420000 ms restarts the new URL at 420000 ms.
                    int currentPosition = player.getPosition();
                    dubbing = value;
                    videoUrl = newUrl;
                    loadingProgressBar(true);
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                    }
                    player.release();
                    // Restates the main-content state to ConvivaManager, because a release
                    // followed by a reload starts a new playback from its point of view.
                    isPlayingInstreamAd = false;
                    ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
                    player.setDuration(duration > 0 ? duration : 0);
                    player.toggleVMXEnv(vmx_env);
                    player.toggleDRM(isDrm);
                    player.toggleMPS(isMps);
                    player.setStartTime(currentPosition);
                    player.setVideoPath(videoUrl);
                    if (settingUIController != null) {
                        settingUIController.setAudio(dubbing);
                    }
                    if (subtitles != null) {
                        player.setSubtitle(subtitles);
                    }
                    player.playVideo();
                }
            }
        }
    }

    /**
     * Selects a subtitle. In-stream selection is used only for hls_version > 2 with non-TTML
     * sources; every other case hands the URL to switchSubtitle. For example, hls_version 3 with
     * is_ttml true takes switchSubtitle.
     */
    @Override
    public void changeSubtitle(String value, String newUrl) {
        if (!isPlayingInstreamAd) {
            if (player != null) {
                subtitle = value;
                subtitles = newUrl;
                if (settingUIController != null) {
                    settingUIController.setSubtitle(subtitle);
                }
                System.err.println("subtitle hls_version" + hls_version
                        + "  is_ttml" + is_ttml + "  newUrl" + newUrl);
                if (hls_version > 2 && !is_ttml) {
                    player.setSubtitleLanguage(newUrl);
                } else {
                    player.switchSubtitle(newUrl);
                }
            }
        }
    }

    /**
     * Always reloads the player at the current position with the new URL, reapplying duration, DRM
     * flags and subtitles in the same order as playMainVideo.
     */
    @Override
    public void changeQuality(String value, String newUrl) {
        if (!isPlayingInstreamAd) {
            if (player != null) {
                int currentPosition = player.getPosition();
                quality = value;
                videoUrl = newUrl;
                loadingProgressBar(true);
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                }
                player.release();
                isPlayingInstreamAd = false;
                ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
                player.setDuration(duration > 0 ? duration : 0);
                player.toggleVMXEnv(vmx_env);
                player.toggleDRM(isDrm);
                player.toggleMPS(isMps);
                player.setStartTime(currentPosition);
                player.setVideoPath(videoUrl);
                if (settingUIController != null) {
                    settingUIController.setQuality(quality);
                }
                // In-stream subtitles are cleared from the player here and selected inside the
                // stream itself. External tracks are reloaded with the new video.
                if (subtitles != null) {
                    if (hls_version > 2 && !is_ttml) {
                        player.setSubtitle(null);
                    } else {
                        player.setSubtitle(subtitles);
                    }
                }
                player.playVideo();
            }
        }
    }

    /**
     * The three title setters below only update settings-panel labels and never touch the player.
     */
    @Override
    public void changeVideoChannelTitle(String value) {
        if (settingUIController != null) {
            settingUIController.setAudio(value);
        }
    }

    @Override
    public void changeSubtitleTitle(String value) {
        if (settingUIController != null) {
            settingUIController.setSubtitle(value);
        }
    }

    @Override
    public void changeQualityTitle(String value) {
        if (settingUIController != null) {
            settingUIController.setQuality(value);
        }
    }

    /**
     * Only TITLE is handled. The first value is used when it is a String, otherwise an empty
     * title. It goes to the time-shift controller when that controller drives the UI (duration >
     * 0), else to the main controller.
     */
    @Override
    public void updateUI(VideoPlayerUIComponent component, Object... vaule) {
        if (component != null && vaule != null) {
            if (component == VideoPlayerUIComponent.TITLE) {
                String title = "";
                if (vaule.length > 0 && vaule[0] instanceof String) {
                    title = (String) vaule[0];
                }
                if (timeShiftPlayerUIController != null && duration > 0) {
                    timeShiftPlayerUIController.setTitle(title, true);
                } else if (playerController != null) {
                    playerController.setTitle(title, true);
                }
            }
        }
    }

    /**
     * Releases without nulling the player. isEnd makes a later onPrepared release again and
     * playMainVideo return, so playback cannot restart until initialize runs.
     */
    @Override
    public void forceStop() {
        isEnd = true;
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * Routes a display status to the controller named by component. For the settings controller,
     * SHOW_SETTING disables the underlying play controls and any other status re-enables them.
     */
    @Override
    public void setUIStatus(VideoPlayerUIComponent component,
                            DisplayStatus status) {
        if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            if (playerController != null) {
                playerController.setViewStatus(component, status);
            }
        } else if (component == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER) {
            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.setViewStatus(component, status);
            }

        } else if (component == VideoPlayerUIComponent.PLAYER_UICONTROLLER) {
            if (stbPlayerUIController != null) {
                stbPlayerUIController.setViewStatus(component, status);
            }
        } else if (component == VideoPlayerUIComponent.SETTING_UICONTROLLER) {
            if (settingUIController != null) {
                settingUIController.setViewStatus(component, status);
            }
            if (status == DisplayStatus.SHOW_SETTING) {
                if (playerController != null) {
                    playerController.disableUI();
                }
                if (timeShiftPlayerUIController != null) {
                    timeShiftPlayerUIController.disableUI();
                }
            } else {
                if (playerController != null) {
                    playerController.enableUI();
                }
                if (timeShiftPlayerUIController != null) {
                    timeShiftPlayerUIController.enableUI();
                }
            }
        }
    }

    /**
     * Dispatches by the enum type of the event, so events of other controller types are ignored.
     * CLOSE visibility is also stored in showClose for initialUIComponents.
     */
    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visibility) {

        if (viewEvent instanceof LanlaZaPlayerUIController.PlayerUIControllerViewEvent) {
            if (playerController != null) {
                playerController.setViewVisibility(viewEvent,
                        visibility);
            }
            if (viewEvent == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
                if (visibility == View.VISIBLE) {
                    showClose = true;
                } else {
                    showClose = false;
                }
            }
        } else if (viewEvent instanceof TimeShiftPlayerUIController.PlayerUIControllerViewEvent) {
            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.setViewVisibility(viewEvent,
                        visibility);
            }
            if (viewEvent == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
                if (visibility == View.VISIBLE) {
                    showClose = true;
                } else {
                    showClose = false;
                }
            }
        }
    }

    /**
     * Entry point for each video, called at start-up and from updateVideo. It resets the per-video
     * flags, re-registers the HDMI receiver and display listener, reads the arguments, then builds
     * the UI either at once or after a redirect lookup. It needs an attached activity, because
     * getActivity() is used without a check.
     */
    @Override
    protected void initialize() {
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), 0);
        mAm = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        currentlyAssociatedActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isFrist = false;
        isEnd = false;
        // Playback starts in ad mode. Everything the player reports counts as ad playback until
        // playMainVideo or an ad callback clears this flag.
        isPlayingInstreamAd = true;
        isHdmi = false;
        isMutilDisplay = false;
        // Unregisters any receiver from a previous call first, so repeated initialize calls never
        // leave two registrations.
        if (mHdmiListener != null && this.getActivity() != null) {
            this.getActivity().unregisterReceiver(mHdmiListener);
            mHdmiListener = null;
        }
        if (mDisplayListener != null) {
            mDisplayListener.stopListener();
            mDisplayListener = null;
        }

        mHdmiListener = new HdmiListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HdmiListener.ACTION_HDMI_PLUGGED);
        filter.addAction(HdmiListener.ACTION_HDMI_HW_PLUGGED);
        mHdmiListener.setUpdateHdmiStateListenner(this);
        this.getActivity().registerReceiver(mHdmiListener, filter);

        mDisplayListener = new DisplayListener(this.getActivity());
        mDisplayListener.setUpdateDisplayStateListener(this);
        mDisplayListener.startListener();

        this.extractBundledMetadate(getArguments());
        // Live paths that are not HLS playlists are resolved first, with "?feed" appended. UI
        // building then happens in the callback with the resolved path, and an error is reported
        // if the view is gone by then.
        if (isLive && !videoPath.contains("m3u8")) {
            handleRedirectVideoURL(new RedirectHandler() {

                @Override
                public void onRedirect(String newUrl) {
                    videoPath = newUrl;
                    if (getView() == null) {
                        if (lifeCycleListener != null) {
                            lifeCycleListener.onTvbPlayerError(PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
                        }
                    } else {
                        initialUIComponents(getView());
                    }
                }

            }, videoPath + "?feed");
        } else {
            initialUIComponents(getView());
        }

    }

    /**
     * Copies argument keys into fields, using defaults where given. A null bundle changes nothing.
     * VOD-only keys are read only when is_live is false. ConvivaManager is configured from the
     * same bundle on every call.
     */
    @Override
    protected void extractBundledMetadate(Bundle bundle) {
        if (bundle != null) {
            this.videoPath = bundle.getString("video_path", "");
            this.isLive = bundle.getBoolean("is_live", false);
            this.isShareMoment = bundle.getBoolean("preview", false);
            this.isFromPush = bundle.getBoolean("is_from_push", false);
            this.memberToken = bundle.getString("member_token");
            this.boss_id = bundle.getString("boss_id");
            this.memberId = bundle.getString("member_id");
            this.uuid = bundle.getString("uuid");

            this.adTag = bundle.getString("ad_tag", "");

            this.title = bundle.getString("title", "");
            this.isSoftWare = bundle.getBoolean("software_decode");
            this.hls_version = bundle.getInt("hls_version", 2);
            this.duration = bundle.getInt("duration", 0);

            this.vmx_env = bundle.getString("vmx_env", "prod");
            this.isDrm = bundle.getBoolean("is_drm", false);
            // The cast can throw when drm_type holds another type. The exception is printed and
            // drmType keeps its previous value.
            try {
                this.drmType = (VideoPlayerFactory.DrmType) bundle.getSerializable("drm_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isMps mapping: VMX gives false, MPS gives true, any other non-null type follows
            // isDrm, and null gives false. For example, another type with is_drm true gives isMps
            // true.
            if (drmType != null) {
                if (drmType != null && drmType == VideoPlayerFactory.DrmType.VMX) {
                    isMps = false;
                } else if (drmType == VideoPlayerFactory.DrmType.MPS) {
                    isMps = true;
                } else {
                    if (isDrm) {
                        isMps = true;
                    } else {
                        isMps = false;
                    }
                }
            } else {
                isMps = false;
            }

            this.audio_language = bundle.getString("audio_language");
            this.subtitle_language = bundle.getString("subtitle_language");
            this.quality = bundle.getString("default_quality");
            this.subtitle = bundle.getString("default_subtitle");
            this.dubbing = bundle.getString("default_dubbing");
            this.watermarkEnable = bundle.getBoolean("watermark_enable", false);
            this.heartbeatEnable = bundle.getBoolean("heartbeat_enable", false);

            this.shareEnable = bundle.getBoolean("share_enable", false);
            this.watemark_interval = bundle.getInt("watermark_interval", WATEMARK_DEFAULT_INTERVAL);

            this.storeFrontType = bundle.getString("STORE_FONT");
            this.live_event_startTime = bundle.getLong("live_event_start_time", 0);

            this.block_mirroring_list = bundle.getStringArray("block_mirroring_list");
            if (block_mirroring_list == null) {
                block_mirroring_list = DEFAULT_BLOCK_MIRRORING;
            }
            if (block_mirroring_list != null) {
                // Stops at the first list entry equal to the DRM type string. With the default
                // list, a type string of "vmx" sets isBlockMirroring.
                String type = VideoPlayerFactory.getDrmTypeString(drmType);
                for (String block_mirroring : block_mirroring_list) {
                    if (block_mirroring.equals(type)) {
                        isBlockMirroring = true;
                        break;
                    }
                }
            }
            if (!isLive) {
                this.startTime = bundle.getInt("start_time", 0);
                // Math.random() * 20 + 1 lies in [1, 21), truncation gives 1 to 20, and
                // subtracting 10 gives -9 to 10 seconds. For example, 0.42 gives 9.4, then 9, then
                // -1, so milliSecWatermark is -1000.
                int sec = (int) (Math.random() * 20 + 1) - 10;
                milliSecWatermark = sec * 1000;
                this.episodeName = bundle.getString("episode_name", "");
                this.episodeNumber = bundle.getInt("episode_number", 0);
                this.programmeName = bundle.getString("programme_name", "");

                this.nextEpisodeName = bundle.getString("next_episode_name", null);
                this
                        .nextEpisodeThumbnailUrl = bundle.getString("next_episode_thumbnail_url", null);
                this.subtitles = bundle.getString("subtitle", "");
                this.is_ttml = bundle.getBoolean("is_ttml", false);

                this.breakPointList = bundle.getIntegerArrayList("break_point_list");
                this.adrollSequenceList = bundle.getIntegerArrayList("adroll_sequence_list");
                this.chapterMarkList = bundle.getParcelableArrayList("chapter_mark_list");
                try {
                    // Malformed audio_channel_list text throws JSONException, which is printed and
                    // leaves audioChannel as it was.
                    this.audioChannel = new JSONArray(bundle.getString("audio_channel_list", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                this.startTime = 0;
                this.subtitles = null;
            }
            System.err.println("subtitle 22 live" + isLive + " subtitles:" + subtitles + "  subtitle_language:" + subtitle_language);
            this.enableConviva = bundle.getBoolean("enable_conviva", false);
            this.testConviva = bundle.getBoolean("test_conviva", false);
            this.conviva_assetName = bundle.getString("conviva_asset_name");
            this.conviva_playerName = bundle.getString("conviva_player_name");
            this.conviva_viewerId = bundle.getString("conviva_viewer_id");
            this.conviva_tags = (HashMap<String, String>) bundle.getSerializable("conviva_tags");
            this.conviva_customer_key = bundle.getString("conviva_customer_key");

            // Enabled, test mode and customer key are set before init. Content info is set
            // afterwards with the path that was just read.
            ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
            convivaManager.setEnabled(enableConviva);
            convivaManager.setTest(testConviva);
            convivaManager.setCustomerKey(conviva_customer_key);
            convivaManager.init();

            // The substrings are checked in order and the first match wins, so a path containing
            // both gets INHOUSE. Anything else, including a null path, reports OTHER.
            String defaultCDN = "OTHER";
            if (videoPath != null && videoPath.contains("edgeware")) {
                defaultCDN = "INHOUSE";
            } else if (videoPath != null && videoPath.contains("akamai")) {
                defaultCDN = "AKAMAI";
            }
            convivaManager.setConvivaContentInfo(conviva_assetName,
                    videoPath, isLive, conviva_playerName,
                    conviva_viewerId, defaultCDN, conviva_tags);
        }
    }

    /**
     * Builds every overlay controller for the current arguments, then hands over to initIMA and
     * initPlayer, which wire the controllers to the player and add their views. The spinner shown
     * here is hidden by onPrepared, onError or onSeekComplete.
     */
    @Override
    protected void initialUIComponents(View view) {
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);
        loadingProgressBar.setIndeterminate(true);
        loadingProgressBar(true);

        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            stbPlayerUIController = new STBPlayerUIController(currentlyAssociatedActivity);
            stbPlayerUIController.setViewEventListener(this);
        } else {
            // playerController is kept across calls unless updateVideo has nulled it; only its
            // listener is set again.
            if (playerController == null) {
                playerController = new LanlaZaPlayerUIController(currentlyAssociatedActivity);
            }
            playerController.setViewEventListener(this);
        }

        settingUIController = new SettingUIController(currentlyAssociatedActivity);
        settingUIController.setViewEventListener(this);
        settingUIController.setSettingValue(quality, dubbing, subtitle);

        chapterUIController = new ChapterUIController(currentlyAssociatedActivity);
        chapterUIController.setViewEventListener(this);
        if (!isLive) {
            chapterUIController.setData(chapterMarkList);
        }
        // With no chapter marks, including every live case where no data is passed, the chapter
        // button is hidden.
        if (chapterMarkList == null || chapterMarkList.isEmpty()) {
            if (playerController != null) {
                playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
                        View.GONE);
            }
        }
        if (nextEpisodeName != null) {
            nextEpisodeUIController = new NextEpisodeUIController(currentlyAssociatedActivity);
            nextEpisodeUIController.setViewEventListener(this);
            if (!isLive) {
                nextEpisodeUIController
                        .setNextEpisodeValue(
                                nextEpisodeName,
                                nextEpisodeThumbnailUrl != null ? nextEpisodeThumbnailUrl
                                        : "");
            }
        }
        watemarkUIController = new WatermarkUIController(currentlyAssociatedActivity);
        // The controller always exists, but it only gets text when watermarks are enabled. boss_id
        // is preferred, and memberToken is used when boss_id is null or empty.
        if (watermarkEnable) {

            if (!TextUtils.isEmpty(boss_id)) {
                watemarkUIController.setWaterMarkValue(boss_id);
            } else {
                watemarkUIController.setWaterMarkValue(memberToken);
            }
        }
        if (networkConnectUIController == null) {
            Log.e(TAG, "initialUIComponents(): controller == null, new NetworkConnectUIController()");
            networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
        }

        subtitleUIController = new SubtitleUIController(currentlyAssociatedActivity);
        playerGesture = new PlayerGesture(currentlyAssociatedActivity);
        playerGesture.setViewEventListener(this);
        // Live layout: when hls_version < 4, the settings entries and panel are hidden. Chapter,
        // next episode, play, pause, seekbar and share are hidden on the main controller, and the
        // settings button is shown only for hls_version 4 or higher.
        if (isLive) {
            if (settingUIController != null && hls_version < 4)
            {
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO,
                        View.GONE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY,
                        View.GONE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE,
                        View.GONE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE,
                        View.GONE);
                settingUIController.hide();
            }
            chapterUIController.hide();
            if (nextEpisodeUIController != null) {
                nextEpisodeUIController.hide();
            }
            if (playerController != null) {
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
                                View.GONE);
                if (showClose) {
                    playerController
                            .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                    View.VISIBLE);
                } else {
                    playerController
                            .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                    View.GONE);
                }
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON,
                                View.GONE);
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON,
                                View.GONE);
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SETTING,
                                hls_version < 4 ? View.GONE : View.VISIBLE);
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE,
                                View.GONE);
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR,
                                View.GONE);
            }
            // Live with a positive duration switches to time-shift: the main and STB controllers
            // are disabled and hidden, and all settings rows are shown again. For example, with
            // hls_version 3 and duration 3600000 the rows hidden above become visible again.
            if (duration > 0) {
                timeShiftPlayerUIController = new TimeShiftPlayerUIController(currentlyAssociatedActivity);
                timeShiftPlayerUIController.setViewEventListener(this);
                if (timeShiftPlayerUIController != null) {
                    if (showClose) {
                        timeShiftPlayerUIController
                                .setViewVisibility(TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                        View.VISIBLE);
                    } else {
                        timeShiftPlayerUIController
                                .setViewVisibility(TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                        View.GONE);
                    }
                }
                if (playerController != null) {
                    playerController.disableUI();
                    playerController.hide();
                }
                if (stbPlayerUIController != null) {
                    stbPlayerUIController.disableUI();
                    stbPlayerUIController.hide();
                }
                if (settingUIController != null) {
                    settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.VISIBLE);
                    settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.VISIBLE);
                    settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.VISIBLE);
                    settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.VISIBLE);

                }
            }
        }


        // Runs after the live block, so shareEnable can make the share button visible again even
        // for live playback.
        if (shareEnable) {
            if (playerController != null) {
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE,
                                View.VISIBLE);
            }
        } else {
            if (playerController != null) {
                playerController
                        .setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE,
                                View.GONE);
            }
        }
        mVideoRendererView = (NexVideoRenderer) view
                .findViewById(R.id.surface);
        // The fragment itself handles touches on the surface, so taps reach onTouch.
        mVideoRendererView.setOnTouchListener(this);
        mVideoRendererView.setVisibility(View.VISIBLE);
        mVideoRendererView.setScreenPixelFormat(1);
        // Ad setup comes before player setup. Both use the root view, which must exist by now.
        initIMA();
        initPlayer(view);
    }


    /**
     * A new manager is created for each video. Through setAdPlayerControl this fragment receives
     * loadAd and the other ad calls, and the root view hosts the ad UI.
     */
    private void initIMA() {
        imaManager = new IMAManager(getActivity());
        imaManager.setAdPlayerControl(this);
        imaManager.setAdUiContainer((ViewGroup) getView());
        imaManager.setAdSite("IMA_AD_SITE_PLACEHOLDER");
    }

    /**
     * Reuses an existing player, including one released by updateVideo, and applies the decoder
     * and DRM flags. It then connects every controller to the player and adds the overlay views to
     * the root. Views added later draw above earlier ones, so subtitles sit lowest and the
     * time-shift controller on top.
     */
    private void initPlayer(View view) {
        if (player == null) {
            player = new NSPlayer(currentlyAssociatedActivity);
        }
        player.setSoftWare(isSoftWare);
        player.toggleVMXEnv(vmx_env);
        player.toggleDRM(isDrm);
        player.toggleMPS(isMps);

        // The player gets the main controller when there is one, otherwise the STB one. The
        // time-shift controller is passed even when it is null.
        if (playerController != null) {
            player.setPlayerController(playerController);
        } else if (stbPlayerUIController != null) {
            player.setPlayerController(stbPlayerUIController);
        }
        player.setTimeShiftPlayerController(timeShiftPlayerUIController);

        player.setOnMediaPlayerListener(this);
        player.setUserToken(memberToken);
        player.setStoreFrontType(storeFrontType);
        Log.e(TAG, "initPlayer() surfaceView");
        if (playerController != null) {
            playerController.setTitle(title);
            playerController.setShare(isShareMoment);
        }
        if (timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.setTitle(title);
            timeShiftPlayerUIController.setVodLiveStartTime(live_event_startTime);
        }
        if (chapterUIController != null) {
            chapterUIController.setAdaptivePlayer(player);
        }
        if (settingUIController != null) {
            settingUIController.setAdaptivePlayer(player);
        }
        if (watemarkUIController != null) {
            watemarkUIController.setAdaptivePlayer(player);
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
            networkConnectUIController.setAdaptivePlayer(player);
        }
        if (subtitleUIController != null) {
            subtitleUIController
                    .setAdaptivePlayer(player);
            ((NSPlayer) player).setSubtitleController(subtitleUIController);
        }
        if (subtitleUIController != null) {
            ((ViewGroup) view).addView(subtitleUIController.getContainerView());
        }
        if (playerController != null) {
            ((ViewGroup) view).addView(playerController.getContainerView());
        }
        if (stbPlayerUIController != null) {
            ((ViewGroup) view).addView(stbPlayerUIController.getContainerView());
        }
        if (settingUIController != null) {
            ((ViewGroup) view).addView(settingUIController.getContainerView());
        }
        if (chapterUIController != null) {
            ((ViewGroup) view).addView(chapterUIController.getContainerView());
        }
        if (watemarkUIController != null) {
            ((ViewGroup) view).addView(watemarkUIController.getContainerView());
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "initPlayer(): addView(networkConnectUIController.getContainerView())");
            ((ViewGroup) view).addView(networkConnectUIController.getContainerView());
        }

        if (playerGesture != null) {
            ((ViewGroup) view).addView(playerGesture);
        }

        if (nextEpisodeUIController != null) {
            nextEpisodeUIController.setAdaptivePlayer(player);
            ((ViewGroup) view)
                    .addView(nextEpisodeUIController.getContainerView());
        }
        if (timeShiftPlayerUIController != null) {
            ((ViewGroup) view).addView(timeShiftPlayerUIController.getContainerView());
        }
        player.setPlayerGesture(playerGesture);
        // The surface is set last, after listeners and controllers are attached, so the surface
        // callbacks find everything wired.
        player.setSurface(mVideoRendererView);
    }


    /**
     * Starts the main video after the ad phase. It returns with an error status when audio focus
     * is refused, or when an external or secondary display is active for a blocked DRM type on a
     * non-STB device. For example, a phone with HDMI attached and a DRM type in the block list
     * reports EXTERNAL_SCREEN_NOT_SUPPORT and never loads the video.
     */
    private void playMainVideo() {
        // After forceStop or onDestroy, a late ad timeout or ad failure must not start playback.
        if (isEnd) {
            return;
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);
        }
        loadingProgressBar(true);
        if (!requestFocus()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
            }
            return;
        }
        if ((isHdmi || isMutilDisplay) && isBlockMirroring && VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.EXTERNAL_SCREEN_NOT_SUPPORT));
            }
            return;
        }
        // Cleared before the player loads, so its callbacks, starting with onPrepared, take the
        // main-video branches.
        isPlayingInstreamAd = false;
        ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
        if (player != null) {
            player.setDuration(duration > 0 ? duration : 0);
            player.toggleVMXEnv(vmx_env);
            player.toggleDRM(isDrm);
            player.toggleMPS(isMps);
            // startTime is either the bundle value or the position saved when an ad interrupted
            // the main video.
            player.setStartTime(startTime);
            player.setVideoPath(videoUrl);
            player.setVideoAudioText(audio_language, subtitle_language);
            player.setUserToken(memberToken);
            player.setStoreFrontType(storeFrontType);
            // In-stream subtitles (hls_version > 2 and not TTML) clear the external track.
            // Otherwise the stored URL is passed as an external track.
            if (subtitles != null) {
                if (hls_version > 2 && !is_ttml) {
                    player.setSubtitle(null);
                } else {
                    player.setSubtitle(subtitles);
                }
            }
            player.playVideo();
        }
    }

    /**
     * Handles three cases. A player already in playback resumes. The first call outside playback
     * copies videoPath into videoUrl and starts the ad agent under the IMA_TIME_OUT watchdog.
     * Later calls reload the video.
     */
    @Override
    public void onSurfaceCreated() {
        Log.e(TAG, "onSurfaceCreated()");
        if (player != null) {
            if (player.isInPlaybackState()) {
                System.err.println("onSurfaceCreated resume");
                if (lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                }
                player.resume();
                if (timeShiftPlayerUIController != null && !isPlayingInstreamAd) {
                    timeShiftPlayerUIController.play();
                }
            } else {
                if (isFrist == false) {
                    isFrist = true;
                    System.err.println("onSurfaceCreated isFrist");
                    videoUrl = videoPath;
                    if (imaManager != null) {
                        if (imaVastHandler != null) {
                            // Any earlier timeout is removed first, so only one watchdog message
                            // is pending. It fires unless loadAd or onVideoAdFetchFailure removes
                            // it.
                            imaVastHandler.removeMessages(0);
                            imaVastHandler.sendEmptyMessageDelayed(0, IMA_TIME_OUT);
                        }
                        imaManager.initAdAgent(adTag);
                    }
                } else {

                    System.err.println("onSurfaceCreated playvideo");

                    loadingProgressBar(true);
                    if (lifeCycleListener != null && !isPlayingInstreamAd) {
                        lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                    }
                    if (!player.isInPlaybackState()) {
                        player.playVideo();
                    }
                }
            }
        } else {
            System.err.println("onSurfaceCreated null");

        }

    }

    @Override
    public void onPreViewStarted(AdaptivePlayer player, long previewDuration) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STARTED, previewDuration);
        }
    }

    /**
     * The preview end also closes the ConvivaManager session.
     */
    @Override
    public void onPreViewStopped(AdaptivePlayer player, long previewDuration) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STOPPED, previewDuration);
        }
        ConvivaManager.getInstance(getActivity()).cleanupSession();
    }

    /**
     * Lets the overlays that depend on screen size re-layout after a size change.
     */
    @Override
    public void onSizeChanged() {
        if (chapterUIController != null) {
            chapterUIController
                    .onConfigurationChanged();
        }
        if (settingUIController != null) {
            settingUIController
                    .onConfigurationChanged();
        }
        if (nextEpisodeUIController != null) {
            nextEpisodeUIController
                    .onConfigurationChanged();
        }
        if (watemarkUIController != null) {
            watemarkUIController
                    .onConfigurationChanged();
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
            networkConnectUIController
                    .onConfigurationChanged();
        }
        if(timeShiftPlayerUIController!=null){
            timeShiftPlayerUIController.onConfigurationChanged();
        }
    }


    /**
     * Can be called from any thread. The visibility change is posted to the static handler, and
     * the call does nothing before initialUIComponents has found the progress bar.
     */
    private void loadingProgressBar(final boolean show) {
        if (loadingProgressBar != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadingProgressBar
                            .setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * The player parameter shadows the field here, so the callback's own instance is resumed or
     * released. Ads only notify the ad callback. The main video starts the watermark, the
     * heartbeat if none is running, enables the controls, shows the gesture hint once, and starts
     * a CalMainVideoTime poller.
     */
    @Override
    public void onPrepared(AdaptivePlayer player) {
        if (trackingController != null) {
            trackingController.doTvbPlayerVideoTracking("video prepared");
        }
        loadingProgressBar(false);
        isCallinBackground = false;
        if (player != null) {

            // A prepare that finishes after forceStop or onDestroy releases the player instead of
            // playing.
            if (isEnd) {
                if (player != null) {
                    player.release();
                }
                return;
            }
            // A prepare that completes while the fragment is paused leaves playback for onResume.
            if (isPause == false) {
                player.resume();
            }
            if (imaManager != null && isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onPlay();
            } else if (isPlayingInstreamAd == false) {
                if (watemarkUIController != null && watermarkEnable) {
                    watemarkUIController.playWaterMark();
                }
                Log.e(TAG, "onPrepared(): play main video, start heart beat");
                if (heartBeatTimer == null && heartbeatEnable) {
                    heartBeatTimer = new Timer(true);
                    heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
                }
                if (playerController != null) {
                    playerController.enableUI();
                }
                if (stbPlayerUIController != null) {
                    stbPlayerUIController.enableUI();
                }
                if (timeShiftPlayerUIController != null) {
                    timeShiftPlayerUIController.enableUI();
                }
                if (!isLive) {
                    if (playerGesture != null) {
                        // The preference is written before the icon is shown, so the hint appears
                        // once per install and never on STB devices.
                        if (sharedPreferences != null && !sharedPreferences.getBoolean("GESTURE_ICON_SHOW", false)) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("GESTURE_ICON_SHOW", true);
                            editor.commit();
                            if (VideoPlayerFactory.getDeviceType() != null
                                    && VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                                playerGesture.showPlayerGestureIcon();
                            }
                        }
                    }
                }
                // executeOnExecutor exists from API 11, so newer devices use the cached pool and
                // older ones fall back to execute().
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    new CalMainVideoTime()
                            .executeOnExecutor(FULL_TASK_EXECUTOR);
                } else {
                    new CalMainVideoTime().execute();
                }
            }
        }
    }

    /**
     * The end of an ad goes back to the ad callback, which decides what plays next. The end of the
     * main video reports completion and closes the ConvivaManager session.
     */
    @Override
    public void onCompletion(AdaptivePlayer player) {
        System.err.println("onCompletion");
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);
            }
        } else {
            if (trackingController != null) {
                trackingController.doTvbPlayerVideoTracking("video end");
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
            }
            ConvivaManager.getInstance(getActivity()).cleanupSession();
        }
    }

    /**
     * Same ad-or-main split as onCompletion. The status and the error code as a string go to the
     * listener. An ad error ends the ad on the ad callback side.
     */
    @Override
    public void onError(AdaptivePlayer player, int arg1, int arg2, int errorCode) {
        System.err.println("onError" + errorCode);
        loadingProgressBar(false);
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode));
            }
        } else {
            if (trackingController != null) {
                trackingController.doTvbPlayerVideoTracking("video end");
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
            }
            ConvivaManager.getInstance(getActivity()).cleanupSession();
        }
    }

    /**
     * Same split as onError, but it reports only a status change, with no error code and no
     * session cleanup.
     */
    @Override
    public void onCodedError(AdaptivePlayer player, int arg1, int arg2) {
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
            }
        } else {
            if (trackingController != null) {
                trackingController.doTvbPlayerVideoTracking("video end");
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
            }
        }
    }

    /**
     * Always treated as a main-video error, whatever isPlayingInstreamAd says.
     */
    @Override
    public void onDRMError(AdaptivePlayer player, int warningEvent, int errorCode) {
        if (trackingController != null) {
            trackingController.doTvbPlayerVideoTracking("video end");
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
            lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
        }
    }

    /**
     * Only stores the state. playMainVideo and each progress tick read it.
     */
    @Override
    public void onUpdateHdmiState(boolean state) {
        isHdmi = state;

    }

    @Override
    public void onUpdateDisplayState(boolean state) {
        isMutilDisplay = state;

    }

    @Override
    public void onSeekStart(AdaptivePlayer player) {
        loadingProgressBar(true);
    }

    @Override
    public void onSeekComplete(AdaptivePlayer player) {
        loadingProgressBar(false);
        if (isPressPause) {
            if (lifeCycleListener != null && !isPlayingInstreamAd) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            }
            isPressPause = false;
        }
    }

    /**
     * Reports the fixed code 10007, then moves the time-shift view back to real time when it
     * exists.
     */
    @Override
    public void onSeekError(AdaptivePlayer player) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
            lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10007));
        }
        if (timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.seekToRealTime();
        }
    }


    /**
     * Clears the screen before an ad. The play controllers are disabled rather than hidden, while
     * the panels and the watermark are hidden.
     */
    public void hideAllController() {
        if (subtitleUIController != null) {
            subtitleUIController
                    .clearCaptionString();
        }
        if (playerController != null) {
            playerController.disableUI();
        }
        if (stbPlayerUIController != null) {
            stbPlayerUIController.disableUI();
        }
        if (settingUIController != null) {
            settingUIController.hide();
        }
        if (chapterUIController != null) {
            chapterUIController.hide();
        }
        if (nextEpisodeUIController != null) {
            nextEpisodeUIController.hide();
        }
        if (watemarkUIController != null) {
            watemarkUIController.hide();
        }
        if (timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.hide();
        }
    }

    /**
     * Called by the ad side to play an ad through the shared player. It cancels the watchdog,
     * saves the main-video position if the main video is playing, hides the controls and pauses
     * monitoring. The player is then reloaded with the ad URL, duration 0, start 0, DRM off and no
     * subtitle. For example, a mid-roll at 754000 ms leaves startTime at 754000 for playMainVideo.
     */
    @Override
    public void loadAd(String url) {
        Log.e(TAG, "loadAd()");
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        loadingProgressBar(true);
        if (player != null && isPlayingInstreamAd == false) {
            startTime = player.getPosition();
        }
        if (watemarkUIController != null) {
            watemarkUIController.pauseWaterMark();
        }
        hideAllController();
        // Without audio focus the ad is reported as failed and the player keeps its current
        // source.
        if (!requestFocus()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
            }
            return;
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START);
        }
        ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
        if (convivaManager.isCreated()) {
            convivaManager.pauseMonitor();
        }
        if (player != null) {
            isPlayingInstreamAd = true;
            convivaManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
            player.setDuration(0);
            player.setStartTime(0);
            player.toggleDRM(false);
            player.setVideoPath(url);
            player.setSubtitle(null);
            player.playVideo();
        }

    }

    @Override
    public void playAd() {
        Log.e(TAG, "playAd()");
    }

    @Override
    public void pauseAd() {
        Log.e(TAG, "pauseAd()");
    }

    @Override
    public void stopAd() {
        Log.e(TAG, "stopAd()");
    }

    /**
     * Only clears the flag. Starting the main video is left to other ad callbacks.
     */
    @Override
    public void onFinishedVideoAd() {
        Log.e(TAG, "onFinishedVideoAd()");
        isPlayingInstreamAd = false;
    }

    @Override
    public void onVideoAdFetchSuccess() {
        Log.e(TAG, "onVideoAdFetchSuccess()");
    }

    /**
     * Saves the position, cancels the watchdog and falls back to the main video straight away.
     */
    @Override
    public void onVideoAdFetchFailure() {
        Log.e(TAG, "onVideoAdFetchFailure()");
        if (player != null && isPlayingInstreamAd == false) {
            startTime = player.getPosition();
        }
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        isPlayingInstreamAd = false;
        playMainVideo();
    }

    /**
     * While paused during an ad, these getters return the fixed values 60 and 10 instead of
     * querying the player. CalMainVideoTime also takes its duration snapshot from this method.
     */
    @Override
    public int getPlayerDuration() {
        if (isPause && isPlayingInstreamAd) {
            return 60;
        }
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getPlayerCurrentPosition() {
        if (isPause && isPlayingInstreamAd) {
            return 10;
        }
        return player == null ? 0 : player.getPosition();
    }

    @Override
    public int getAdDuration() {
        if (isPause && isPlayingInstreamAd) {
            return 60;
        }
        // Ad getters report 0 whenever no ad is playing, even when the player has a position.
        return player == null || !isPlayingInstreamAd ? 0 : player.getDuration();
    }

    @Override
    public int getAdCurrentPosition() {
        if (isPause && isPlayingInstreamAd) {
            return 10;
        }
        return player == null || !isPlayingInstreamAd ? 0 : player.getPosition();
    }

    @Override
    public int getPosition() {
        return player == null ? 0 : player.getPosition();
    }


    /**
     * Shows the watermark only if it is not already showing, then schedules the hide message 15000
     * ms later, replacing any pending one.
     */
    private void showWatermark() {
        if (watemarkUIController != null) {
            if (watemarkUIController == null || !watemarkUIController.isShow()) {
                if (watemarkUIController != null) {
                    watemarkUIController.show();
                }
                if (watermarkDisplayHandler != null) {
                    watermarkDisplayHandler.removeMessages(0);
                    watermarkDisplayHandler.sendEmptyMessageDelayed(0, 15000);
                }
            }
        }
    }

    /**
     * Requests an activity orientation from the device sensor. A reading must differ from the
     * previous accepted one by 45 to 270 degrees. Readings within 45 degrees of 90 or 270 request
     * reverse landscape on API 9+, readings near 180 request reverse portrait, and anything else
     * requests portrait.
     */
    private final void starOrientationtListener() {
        mOrientationListener = new OrientationEventListener(currentlyAssociatedActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Starts at 0, so readings within 45 degrees of the start, such as 30, are ignored
            // until the device turns further.
            int lastPos = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat.
                if (orientation == -1) {
                    return; //returns if the orientation parameter is -1
                }

                if (Math.abs(lastPos - orientation) < 45 || Math.abs(lastPos - orientation) > 270) {
                    //if the differce between the latest and previous position is less than 45 or bigger than 270, don't do anything
                    return;
                }

                int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                isLand = false;
                if (isInRange(orientation, 90))   //if the orientation is near 90 degrees
                {
                    // The reverse constants exist only from API 9. Both 90 and 270 request the
                    // same value there.
                    requestedOrientation = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    isLand = true;
                } else if (isInRange(orientation, 180))   //if the orientation is near 180 degrees
                {
                    requestedOrientation = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    isLand = false;
                } else if (isInRange(orientation, 270))   //if the orientation is near 270 degrees
                {
                    requestedOrientation = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    isLand = true;
                }

                lastPos = orientation;
                currentlyAssociatedActivity.setRequestedOrientation(requestedOrientation);
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Inclusive 45-degree tolerance. Ranges overlap, for example 135 is in range of both 90 and
     * 180, so the caller's check order decides and 90 wins.
     */
    private boolean isInRange(int current, int pos) {
        if (Math.abs(pos - current) <= 45) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh TimerTask each time, because a TimerTask cannot be scheduled twice. Each run
     * sends one heartbeat with memberToken and uuid. A KICK_OUT or USAGE_EXCEED_LIMIT reply
     * notifies the listener and tears down the player, ad manager, overlays and this timer; any
     * other status changes nothing.
     */
    private TimerTask getHeartBeatTask() {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Log.e(TAG, "VideoHeartBeatHelper.run(): Send heart beat");
                MediaAPI.VideoHeartBeatListener listener = new MediaAPI.VideoHeartBeatListener() {

                    @Override
                    public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
                        Log.e(TAG, "VideoHeartBeatHelper.onReceiveHeartBeat(): status = " + status.name());

                        boolean shouldDestroyPlayer = false;
                        if (status == MediaAPI.HeartBeatStatus.KICK_OUT) {
                            if (lifeCycleListener != null) {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_KICK_OUT);
                            }
                            shouldDestroyPlayer = true;
                        } else if (status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT) {
                            if (lifeCycleListener != null) {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT);
                            }
                            shouldDestroyPlayer = true;
                        } else if (status == MediaAPI.HeartBeatStatus.UNKNOWN) {

                        }

                        // The teardown matches updateVideo, but the player is also nulled and
                        // nothing reinitializes afterwards.
                        if (shouldDestroyPlayer) {
                            if (player != null) {
                                player.release();
                                player = null;
                            }
                            if (imaManager != null) {
                                imaManager.destory();
                                imaManager = null;
                            }
                            if (mVideoRendererView != null) {
                                mVideoRendererView.setVisibility(View.GONE);
                            }
                            if (watemarkUIController != null) {
                                watemarkUIController.destoryWaterMark();
                            }
                            if (subtitleUIController != null) {
                                ((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
                            }

                            if (playerController != null) {
                                ((ViewGroup) getView()).removeView(playerController.getContainerView());
                            }

                            if (stbPlayerUIController != null) {
                                ((ViewGroup) getView()).removeView(stbPlayerUIController.getContainerView());
                            }
                            if (settingUIController != null) {
                                ((ViewGroup) getView()).removeView(settingUIController.getContainerView());
                            }
                            if (chapterUIController != null) {
                                ((ViewGroup) getView()).removeView(chapterUIController.getContainerView());
                            }
                            if (nextEpisodeUIController != null) {
                                ((ViewGroup) getView()).removeView(nextEpisodeUIController.getContainerView());
                            }
                            if (timeShiftPlayerUIController != null) {
                                ((ViewGroup) getView()).removeView(timeShiftPlayerUIController.getContainerView());
                            }
                            if (watemarkUIController != null) {
                                ((ViewGroup) getView()).removeView(watemarkUIController.getContainerView());
                            }

                            watemarkUIController = null;
                            nextEpisodeUIController = null;
                            timeShiftPlayerUIController = null;
                            // The timer is cancelled from inside its own task's response, so no
                            // further heartbeats are sent.
                            if (heartBeatTimer != null) {
                                Log.e(TAG, "updateVideo(): cancel heart beat task");
                                try {
                                    heartBeatTimer.cancel();
                                    heartBeatTimer.purge();
                                    heartBeatTimer = null;
                                } catch (Exception e) {
                                    heartBeatTimer = null;
                                }
                            }
                        }
                    }
                };

                MediaAPI.requestVideoHeartBeat(listener, memberToken, uuid, HEART_BEAT_INTERVAL);
            }
        };

        return task;
    }

    /**
     * Requests full focus on the music stream and treats only AUDIOFOCUS_REQUEST_GRANTED as
     * success. It needs mAm, which initialize sets.
     */
    private boolean requestFocus() {
        int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.e(TAG, "requestFocus" + result);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    /**
     * Message 0 is the ad watchdog sent by onSurfaceCreated. When it fires, the ad manager is
     * dropped and playMainVideo starts the main video. Other message codes are ignored.
     */
    public Handler imaVastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "ima vast timeout");
                    if (imaManager != null) {
                        imaManager.destory();
                        imaManager = null;
                    }
                    isPlayingInstreamAd = false;
                    playMainVideo();
                    break;

                default:
                    break;
            }
        }

    };


    /**
     * Transient loss pauses the player. Gain resumes it unless the fragment went to the
     * background, in which case only the flag is cleared. Permanent loss abandons focus and
     * pauses, so focus is requested again only by the next playMainVideo or loadAd. Other focus
     * changes are ignored.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG, "onAudioFocusChange" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                }
                if (player != null && player.isInPlaybackState()) {
                    player.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // focus regained, playback can resume
                Log.e(TAG, "AUDIOFOCUS_GAIN");
                if (lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                }
                // For example, after onPause sets isCallinBackground, a later gain does not resume
                // playback, and a gain after that one would.
                if (player != null && player.isInPlaybackState() && !isCallinBackground) {
                    player.resume();
                }
                if (isCallinBackground) {
                    isCallinBackground = false;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.e(TAG, "AUDIOFOCUS_LOSS");
                if (mAm != null) {
                    mAm.abandonAudioFocus(afChangeListener);
                }
                if (lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                }
                if (player != null && player.isInPlaybackState()) {
                    player.pause();
                }
            }
        }
    };

    /**
     * The next three callbacks forward ad request and response events unchanged to
     * trackingController.
     */
    @Override
    public void onVideoAdsDataSendingRequest() {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST);
        }
    }

    @Override
    public void onVideoAdsDataResponese(boolean isSuccess) {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE, isSuccess);
        }
    }

    @Override
    public void onVideoAdsEventResponse(boolean isSuccess, int totalAds, int adPosition, int podIndex, double maxDuration) {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE,
                    isSuccess, totalAds, adPosition, podIndex, maxDuration);
        }
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return player;
    }

    /**
     * Always consumes the touch. Gestures are tried only during non-ad playback of VOD or
     * time-shift live while the main controller is hidden. Otherwise a tap (ACTION_UP) toggles the
     * first matching controller: time-shift, then main, then STB. For example, a tap on VOD with
     * visible controls hides them without consulting the gesture view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event == null) {
            return true;
        }
        // Touches are swallowed while the gesture hint icon is shown.
        if (playerGesture != null) {
            //ignore touches while the gesture icon is shown
            if (playerGesture.isGestureIcon()) {
                return true;
            }
        }
        // The live part reduces to duration > 0, so only time-shift live allows gestures.
        if (getPlayer() != null && getPlayer().isInPlaybackState() && (!isLive || (isLive && duration > 0)) && !isPlayingInstreamAd) {
            //let the playerGesture view handle the touch only while the playerController is hiding,
            //otherwise the playerGesture would work together with the click event
            if (playerController == null || !playerController.isShowing()) {
                if (playerGesture != null && playerGesture.touch(view, event)) {
                    return true;
                }
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (getPlayer() != null && getPlayer().isInPlaybackState()
                        && timeShiftPlayerUIController != null && duration > 0) {
                    if (timeShiftPlayerUIController.isShowing()) {
                        timeShiftPlayerUIController.hide();
                    } else {
                        timeShiftPlayerUIController.show();
                    }
                } else if (getPlayer() != null && getPlayer().isInPlaybackState()
                        && playerController != null) {
                    if (playerController.isShowing()) {
                        playerController.hide();
                    } else {
                        playerController.show();
                    }
                } else if (getPlayer() != null && getPlayer().isInPlaybackState()
                        && stbPlayerUIController != null) {
                    if (stbPlayerUIController.isShowing()) {
                        stbPlayerUIController.hide();
                    } else {
                        stbPlayerUIController.show();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Colour keys act only on ACTION_DOWN and never during an ad. Each key goes to the time-shift
     * controller when it is showing with a positive duration, otherwise to the STB controller for
     * VOD. Red plays or pauses, green jumps to real time or stops via forceStop, yellow seeks back
     * and blue forward. It always returns false.
     */
    @Override
    public boolean onkeyevent(View v, int keyCode, KeyEvent event) {

        if (!isPlayingInstreamAd) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_PROG_RED:
                            if (getPlayer() != null && getPlayer().isInPlaybackState() &&
                                    timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing() && duration > 0) {
                                timeShiftPlayerUIController.playorpause();
                            } else if (getPlayer() != null && getPlayer().isInPlaybackState()
                                    && stbPlayerUIController != null && !isLive) {
                                stbPlayerUIController.playorpause();
                            }
                            break;
                        case KeyEvent.KEYCODE_PROG_GREEN:
                            if (getPlayer() != null && getPlayer().isInPlaybackState() &&
                                    timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing() && duration > 0) {
                                timeShiftPlayerUIController.seekToRealTime();
                            } else if (getPlayer() != null && getPlayer().isInPlaybackState()
                                    && stbPlayerUIController != null && !isLive) {
                                forceStop();
                            }
                            break;
                        case KeyEvent.KEYCODE_PROG_YELLOW:
                            if (getPlayer() != null && getPlayer().isInPlaybackState() &&
                                    timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing() && duration > 0) {
                                timeShiftPlayerUIController.backWard();
                            } else if (getPlayer() != null && getPlayer().isInPlaybackState()
                                    && stbPlayerUIController != null && !isLive) {
                                stbPlayerUIController.backWard();
                            }
                            break;
                        case KeyEvent.KEYCODE_PROG_BLUE:
                            if (getPlayer() != null && getPlayer().isInPlaybackState() &&
                                    timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing() && duration > 0) {
                                timeShiftPlayerUIController.forWard();
                            } else if (getPlayer() != null && getPlayer().isInPlaybackState()
                                    && stbPlayerUIController != null && !isLive) {
                                stbPlayerUIController.forWard();
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * The four language getters return null when there is no player.
     */
    @Override
    public String getCurrentAudioLanguage() {
        return player != null ? player.getCurrentAudioLanguage() : null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        return player != null ? player.getCurrentSubtitleLanguage() : null;
    }

    @Override
    public List<String> getAudioLanguage() {
        return player != null ? player.getAudioLanguage() : null;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        return player != null ? player.getSubtitleLanguage() : null;
    }

    /**
     * Polls playback position. onPreExecute takes a duration snapshot, the background loop reads
     * the position every 800 ms while playing, and onProgressUpdate applies the mirroring block,
     * position reporting, share-moment end, next-episode button and watermark timing.
     */
    protected class CalMainVideoTime extends AsyncTask<String, Integer, Object> {
        int playbacktime = 0;
        int mDuration = 0;

        @Override
        protected void onPreExecute() {
            if (player != null)
                mDuration = getPlayerDuration();

        }

        @Override
        protected Object doInBackground(String... arg0) {
            try {
                // The loop ends when the player is gone, leaves its playback state, reaches
                // mDuration (VOD only), or an ad starts. For example, with mDuration 1800000 the
                // loop exits once the position reaches 1800000.
                while (player != null) {
                    boolean running = player.isInPlaybackState() & (playbacktime < mDuration || isLive);
                    if (running & !isPlayingInstreamAd) {
                        try {
                            if (player.isPlaying()) {
                                playbacktime = player.getPosition();
                                publishProgress(playbacktime);
                            }
                            Thread.sleep(800);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress2) {
            // Checked on every tick, so an external display connected mid-playback stops the
            // video. Nulling the player also ends the background loop.
            if ((isHdmi || isMutilDisplay) && isBlockMirroring && VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                if (player != null) {
                    player.release();
                    player = null;
                }
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                    lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.EXTERNAL_SCREEN_NOT_SUPPORT));
                }
                return;
            }
            if (player != null) {
                if (progress2 != null) {
                    final int currentPosition = progress2[0];
                    if (lifeCycleListener != null) {
                        // Live reports the player's current date-time, VOD reports the position in
                        // milliseconds.
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED,
                                isLive ? player.getCurrentDateTime() : (long) currentPosition);

                    }
                    Log.e(TAG, "onProgressUpdate(): currentPosition = " + currentPosition);
                    // Share-moment previews pause and report SHARING_END once the duration
                    // snapshot is reached.
                    if (isShareMoment && currentPosition >= mDuration) {
                        if (player != null) {
                            player.pause();
                        }
                        if (lifeCycleListener != null) {
                            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.SHARING_END);
                        }
                    }

                    // Shows the button within the last 10000 ms and hides it again after a seek
                    // back. For example, with mDuration 1800000, position 1791000 leaves 9000 and
                    // shows it.
                    if (mDuration - currentPosition <= 10 * 1000) {
                        if (nextEpisodeUIController != null && !shownNextEpisode && !isShareMoment) {
                            Log.e(TAG, "show next episode button");
                            shownNextEpisode = true;
                            nextEpisodeUIController.show();
                        }
                    } else {
                        if (nextEpisodeUIController != null && shownNextEpisode) {
                            Log.e(TAG, "hide next episode button");
                            shownNextEpisode = false;
                            nextEpisodeUIController.hide();
                        }
                    }

                    // Live watermark timing uses wall-clock time. The first tick starts the
                    // interval, the watermark shows once watemark_interval has elapsed, and the
                    // hide handler restarts the count. For example, with 900000 ms it shows 15
                    // minutes after the start, then 15 minutes after each hide.
                    if (isLive) {
                        if (mCurrentTimeMillis == 0) {
                            mCurrentTimeMillis = System.currentTimeMillis();
                        }

                        if (mCurrentTimeMillis != -1
                                && ((System.currentTimeMillis() - mCurrentTimeMillis) >= watemark_interval)) {
                            mCurrentTimeMillis = -1;
                            showWatermark();
                        }
                    } else {
                        // VOD shows the watermark in two windows: positions 60 to 61 seconds, and
                        // around the mid-point plus the random offset. For example, mDuration
                        // 1800000 with offset -3000 gives 897000, a window of seconds 897 to 898.
                        // Ticks 800 ms apart usually land in each window, and the isShow check
                        // prevents a repeat while it is shown.
                        secondWatermarkDisplayTime = (mDuration / 2) + milliSecWatermark;
                        if (currentPosition / 1000 >= 60 && currentPosition / 1000 <= 61) {
                            Log.e(TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
                            showWatermark();
                        } else if (currentPosition / 1000 >= (secondWatermarkDisplayTime / 1000) &&
                                currentPosition / 1000 <= ((secondWatermarkDisplayTime + 1000) / 1000)) {
                            Log.e(TAG, "onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
                            showWatermark();
                        }
                    }

                }
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            System.err.println("CalMainVideoTime:::onPostExecute");
        }
    }

}
