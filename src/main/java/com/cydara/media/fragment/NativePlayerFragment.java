/*
 * Plays an IMA in-stream ad and then the main video through one AdaptivePlayer inside a fragment,
 * with overlay controllers for controls, settings, chapters, subtitles, watermark, network state
 * and next episode. Bundle arguments are read into fields by extractBundledMetadate. initialize
 * builds the controllers and player, and onSurfaceCreated starts the ad request under a timeout
 * that falls back to playMainVideo. The isPlayingInstreamAd flag is shared by every player
 * callback and decides whether an event goes to the IMA ad callback or to main-video reporting,
 * watermark, heartbeat and progress polling. Pause, destroy and updateVideo tear down the player,
 * timers, audio focus and overlays in their own orders.
 */
package com.cydara.media.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.cydara.media.api.MediaAPI;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerTrackingType;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.mediaplayer.NativePlayer;
import com.cydara.media.player.mediaplayer.VideoRenderer;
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
 * <p>
 * Goole Ad SDK Video Player <br>
 * Media Player Video Player <br>
 *
 */
public final class NativePlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener,
        OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener {
    /**
     * Built with the no-argument constructor during class initialisation, so it is bound to the
     * looper of the thread that loads the class. loadingProgressBar posts its visibility changes
     * through it, which moves them off the player-callback threads.
     */
    public final static Handler mHandler = new Handler();

    /**
     * 1000 * 60 * 15 = 900,000 ms. This is the default for watemark_interval, the gap that live
     * streams wait between watermark showings in CalMainVideoTime.
     */
    public static final int WATEMARK_DEFAULT_INTERVAL = (1000 * 60 * 15); // default 15 minute
    /**
     * 1000 * 60 * 5 = 300,000 ms. It is used both as the heartbeat Timer period and as the
     * interval argument passed to requestVideoHeartBeat.
     */
    public static final int HEART_BEAT_INTERVAL = (1000 * 60 * 5); // 5 minute

    private AudioManager mAm;
    private VideoRenderer mVideoRendererView;
    private ProgressBar loadingProgressBar = null;
    private String videoUrl = null;
    private String adTag = null;
    private String videoPath = null;
    /**
     * Start offset in milliseconds handed to player.setStartTime for the main video. loadAd and
     * onVideoAdFetchFailure overwrite it with the current main position, so playback resumes there
     * after an ad. Live streams force it to 0.
     */
    private int startTime = 0;
    /**
     * Delay of 5,000 ms that onSurfaceCreated uses to arm message 0 on imaVastHandler. If no ad
     * answer clears that message first, the ad is abandoned and the main video starts.
     */
    public static final int IMA_TIME_OUT = 1000 * 5;
    /**
     * Duration from the bundle. playMainVideo passes it only when positive. Quality and channel
     * reloads pass it only in preview mode and otherwise pass 0.
     */
    private int duration = 0;
    private String episodeName = null;
    private int episodeNumber = 0;
    private String programmeName = null;
    private String nextEpisodeName = null;
    private String nextEpisodeThumbnailUrl = null;
    private String subtitles = null;
    private String vmx_env = null;

    private String audio_language = null;
    private String subtitle_language = null;

    private String conviva_assetName = null;
    private String conviva_playerName = null;
    private String conviva_viewerId = null;
    private String conviva_customer_key = null;
    private HashMap<String, String> conviva_tags = null;

    private boolean isLive = false;
    private boolean isDrm = false;
    private boolean isMps = false;
    /**
     * Read from the "preview" key. When set, progress polling pauses the player once the position
     * reaches the duration, and the next-episode button is suppressed.
     */
    private boolean isShareMoment = false; // 時間回溯
    private boolean shareEnable = false;
    private boolean isFromPush = false;
    private boolean is_ttml = false;

    /**
     * These three lists are read only for non-live content. Live streams leave whatever the
     * previous bundle left here.
     */
    private ArrayList<Integer> breakPointList = null;
    private ArrayList<Integer> adrollSequenceList = null;
    private ArrayList<? extends Parcelable> chapterMarkList = null;
    private JSONArray audioChannel = null;

    private IMAManager imaManager = null;

    private SharedPreferences sharedPreferences;

    /**
     * Starts true so that the first prepare and completion events are treated as belonging to the
     * ad. playMainVideo, stopAd, onFinishedVideoAd, the ad timeout and ad fetch failure clear it,
     * and loadAd sets it again. Most callbacks below branch on it.
     */
    private boolean isPlayingInstreamAd = true;

    private int adSectionPassed = 0;
    private int currentAdSection = 0;

    /**
     * Set by the first onSurfaceCreated after initialize, so the ad request and timeout are
     * started only once per initialize. Later surface creations only resume playback.
     */
    private boolean isFrist = false;
    private boolean isLand = false;
    private boolean shownNextEpisode = false;
    private String memberToken = null;
    private String boss_id = null;
    private String memberId = null;
    private String uuid = null;
    private boolean watermarkEnable = false;
    private boolean heartbeatEnable = false;

    private boolean enableConviva = false;
    private boolean testConviva = false;

    /**
     * Set by onPause and cleared by onPrepared or by the next audio-focus gain. While it is set, a
     * focus gain does not auto-resume the player.
     */
    private boolean isCallinBackground = false;

    /**
     * A shared cached pool, so each CalMainVideoTime polling loop gets its own thread rather than
     * queuing behind other AsyncTasks on the default serial executor.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Handles message 0 that showWatermark schedules 15 s after a showing. Besides hiding the
     * watermark, it writes the current time into mCurrentTimeMillis, which restarts the live
     * watermark countdown that was switched off with -1 while the watermark was visible.
     */
    private Handler watermarkDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (watemarkUIController != null) {
                watemarkUIController.hide(); // 隱藏水印
            }
            // 記錄當前時間
            mCurrentTimeMillis = System.currentTimeMillis();
        }

        ;
    };

    /**
     * Message 0 is the ad-request timeout. Every path that receives an ad answer or tears playback
     * down removes it, so it fires only when nothing happened within IMA_TIME_OUT. It then
     * destroys the IMA manager before playing the main video so that a late ad response has no
     * manager left to act on.
     */
    private Handler imaVastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // IMA 廣告請求逾時，直接播放正片
                    Log.e(TAG, "ima vast timeout");
                    if (imaManager != null) {
                        imaManager.destory();
                        imaManager = null;
                    }
                    isPlayingInstreamAd = false;
                    playMainVideo();
                    break;
            }
        }
    };

    /* for watermark start */
    private int milliSecWatermark = 0; // generated by system
    /**
     * Example: mDuration 1,800,000 ms and milliSecWatermark -3,000 give 897,000, so the second VOD
     * watermark shows when the whole-second position is 897 or 898.
     */
    private int secondWatermarkDisplayTime = 0; // divide video duration by 2
    /* for watermark end */

    private Timer heartBeatTimer = null;
    /**
     * Holds 0 before the first live progress update, a wall-clock start time while counting down,
     * and -1 while the watermark is on screen, which pauses the countdown until the hide handler
     * stores a new time.
     */
    private long mCurrentTimeMillis = 0; // record current time of watermark based on inter of watermark
    private int watemark_interval = 0;

    private String title = null;

    /* Controller */
    private STBPlayerUIController playerController;
    private SubtitleUIController subtitleUIController;
    private NextEpisodeUIController nextEpisodeUIController;
    private ChapterUIController chapterUIController;
    private WatermarkUIController watemarkUIController;
    private NetworkConnectUIController networkConnectUIController;
    private SettingUIController settingUIController;
    private PlayerGesture playerGesture;

    private String quality;
    private String dubbing;
    private String subtitle;

    private boolean isSoftWare = false;

    private VideoPlayerFactory.DrmType drmType;

    private boolean isPause = false;
    private boolean isPressPause = false;
    private boolean isEnd = false;

    private AdaptivePlayer player;

    private OrientationEventListener mOrientationListener;

    /**
     * Defaults to 2. Values above 2 switch audio and non-TTML subtitles inside the running stream
     * instead of reloading a new URL.
     */
    private int hls_version ;

    /**
     * Handles focus changes for the focus requested in requestFocus. A transient loss pauses, and
     * a permanent loss also abandons focus so no further callbacks are expected until focus is
     * requested again. Status is reported to the lifecycle listener only during main playback.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG,"onAudioFocusChange"+focusChange);

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.e(TAG,"AUDIOFOCUS_LOSS_TRANSIENT");
                /* 暫時失去焦點，暫停播放 */
                if (lifeCycleListener != null && !isPlayingInstreamAd)
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);

                if (null != player && player.isInPlaybackState()) {

                    player.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Log.e(TAG,"AUDIOFOCUS_GAIN");
                /* 重新获得焦点 */
                if (lifeCycleListener != null && !isPlayingInstreamAd)
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);

                // A gain that arrives after onPause only clears isCallinBackground and does not
                // resume. Resuming is then left to onSurfaceCreated or onPrepared when the
                // fragment returns.
                if (null != player && player.isInPlaybackState() && !isCallinBackground) {
                    player.resume();
                }
                if (isCallinBackground) {
                    isCallinBackground = false;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.e(TAG,"AUDIOFOCUS_LOSS");
                /* 已经永久失去焦点，停止播放 */
                if (null != mAm)
                    mAm.abandonAudioFocus(afChangeListener);
                if (lifeCycleListener != null && !isPlayingInstreamAd)
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                if (null != player && player.isInPlaybackState()) {

                    player.pause();
                }
            }
        }
    };

    /**
     * The listener and tracking controller handed to the base class are the ones this class
     * reaches as lifeCycleListener and trackingController.
     */
    public NativePlayerFragment() {
        super();
    }

    public NativePlayerFragment(TvbPlayerLifeCycleListener lifeCycleListener, TvbPlayerTrackingController trackingController) {
        super(lifeCycleListener, trackingController);
    }

    /**
     * Undoes what onPause did: it shows the renderer again, re-registers the network controller
     * and restarts the heartbeat if main playback is running.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
        isPause = false;
        if (null != mVideoRendererView) {
            mVideoRendererView.setVisibility(View.VISIBLE);
        }

        // The network controller may not exist yet, because onResume can run before
        // initialUIComponents. It is created here, and initialUIComponents then reuses it rather
        // than making a second one.
        if (networkConnectUIController == null) {
            Log.e(TAG, "onResume(): controller == null, new NetworkConnectUIController");
            networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "onResume(): networkConnectUIController.register()");
            networkConnectUIController.register();
        }

        if (!isPlayingInstreamAd && heartbeatEnable) {
            Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer(true);
                // Scheduled with delay 0, so one heartbeat is sent immediately on resume and then
                // every 300,000 ms. The null check keeps one timer at most.
                heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
            }
        }
    }

    /**
     * Marks the fragment paused so that onPrepared does not auto-resume. It also tells the player
     * and hides the renderer, and it stops heartbeat, watermark timing and any pending redirect
     * lookup.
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
        if (lifeCycleListener != null && !isPlayingInstreamAd)
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
        if (null != player) {
            player.onPause();
        }
        if (null != mVideoRendererView) {
            mVideoRendererView.setVisibility(View.GONE);
        }
        // 取消任務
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

        // Cancelled with interruption allowed and the reference dropped, so the redirect started
        // in initialize is not carried across the pause.
        if (null != redirectVideoURLTask) {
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
     * Sets isEnd first, so a prepare that completes later releases its player and a queued
     * playMainVideo returns at once. Every step shares one try block: an exception is printed and
     * the steps after it are skipped.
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
            // Gives up the focus taken by requestFocus so that no focus callback reaches a
            // destroyed fragment.
            if (null != mAm && null != afChangeListener) {
                mAm.abandonAudioFocus(afChangeListener);
            }
            // set the status
            if (lifeCycleListener != null)
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            if (null != player) {
                player.release();
                player = null;
            }
            ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
            convivaManager.cleanupSession();
            // destory IMA SDK
            if (imaVastHandler != null) {
                // The pending ad timeout is removed before IMA is destroyed, so it cannot fire
                // playMainVideo on a torn-down fragment.
                imaVastHandler.removeMessages(0);
            }
            if (null != imaManager) {
                imaManager.destory();
                imaManager = null;
            }

            if (null != mOrientationListener) {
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

            if (null != watemarkUIController) {
                watemarkUIController.destoryWaterMark();
            }
            if (null != subtitleUIController) {
                subtitleUIController.clearCaptionString();
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the orientation flag and asks the player to relayout. Failures are only printed, so
     * a rotation never crashes playback.
     */
    @Override
    public void onConfigurationChanged(boolean isLand) {
        this.isLand = isLand;
        if (null != player) {
            try {
                player.onConfigurationChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Handle player UI event */
    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... extraValues) {

        if (event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON ||
                event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON) {
            trackingController.doTvbPlayerClickEventTracking("play btn clicked");
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);

        } else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON ||
                event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON) {
            trackingController.doTvbPlayerClickEventTracking("pause btn clicked");
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
            // Remembered so that the next onSeekComplete reports MAIN_VIDEO_PLAY again and then
            // clears the flag.
            isPressPause = true;
        } else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR ||
                event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) {
            trackingController.doTvbPlayerClickEventTracking("seeked");
            // After the user seeks, the player is resumed directly, so a seek on a paused video
            // starts playing again.
            if (null != player) {
                player.resume();
            }

        } else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD ||
                event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);

        } else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD ||
                event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
        } else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY ||
                event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {

            settingUIController.hide();
            playerController.enableUI();
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);

        } else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {

            settingUIController.hide();
            playerController.enableUI();
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);

        } else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
            settingUIController.hide();
            playerController.enableUI();
            // Collects the player's audio languages and records as selected the last index that
            // matches the current language, or 0 when none matches. A non-empty list goes out in
            // the "v4" form with index and list. An empty one goes out as "v2" with no choices.
            String audioLanguage = null;
            int selected = 0;

            ArrayList<String> array = new ArrayList<>();
            List<String> lan = player.getAudioLanguage();

            for (int i = 0; i < lan.size(); i++) {
                if (lan.get(i) == player.getCurrentAudioLanguage()) {

                    audioLanguage = lan.get(i);
                    selected = i;
                }
                array.add(lan.get(i));
            }
            if (array.size() > 0 && lan != null && lan.size() > 0) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION, "v4", selected, array);
            } else {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION, "v2");
            }
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
            settingUIController.hide();
            playerController.enableUI();

            // Same selection scheme as the audio entry, but applied to subtitle languages, with
            // the result sent as SHOW_SUBTITLE_SELECTION.
            String subtitleLanguage = null;
            int selected = 0;

            ArrayList<String> array = new ArrayList<>();
            List<String> lan = player.getSubtitleLanguage();

            for (int i = 0; i < lan.size(); i++) {
                if (lan.get(i) == player.getCurrentSubtitleLanguage()) {

                    subtitleLanguage = lan.get(i);
                    selected = i;
                }
                array.add(lan.get(i));
            }
            if (array.size() > 0 && lan != null && lan.size() > 0) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION, "v4", selected, array);
            } else {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION, "v2");
            }
        } else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE) {

            chapterUIController.hide();
            playerController.enableUI();
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);

        } else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM) {
            chapterUIController.hide();
            playerController.enableUI();
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);

        } else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE) {

            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);

        } else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING
                || event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING
                || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING) {
            if (null != subtitleUIController)
                subtitleUIController.clearCaptionString();
        }
    }

    /**
     * Layout inflated as the root view. It must contain the loading and video_renderer views that
     * initialUIComponents and initPlayer look up by id.
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_base_native;
    }

    /**
     * Switches to new content without recreating the fragment. It reports the end and releases the
     * current player, tears down IMA, Conviva, overlays and the heartbeat, then merges the new
     * arguments and runs initialize again. The player object itself is kept, so initPlayer reuses
     * it.
     */
    @Override
    public void updateVideo(Bundle bundle) {
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        if (null != player) {
            player.release();
        }
        ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
        convivaManager.cleanupSession();
        if (null != imaManager) {
            imaManager.destory();
            imaManager = null;
        }

        if (null != mVideoRendererView) {
            mVideoRendererView.setVisibility(View.GONE);
        }
        if (null != watemarkUIController) {
            watemarkUIController.destoryWaterMark();
        }
        if (null != subtitleUIController) {
            subtitleUIController.clearCaptionString();
        }
        if (null != subtitleUIController)
            ((ViewGroup) this.getView()).removeView(this.subtitleUIController.getContainerView());
        if (null != playerController)
            ((ViewGroup) this.getView()).removeView(this.playerController.getContainerView());
        if (null != settingUIController)
            ((ViewGroup) this.getView()).removeView(this.settingUIController.getContainerView());
        if (null != chapterUIController)
            ((ViewGroup) this.getView()).removeView(this.chapterUIController.getContainerView());
        if (null != networkConnectUIController)
            ((ViewGroup) this.getView()).removeView(this.networkConnectUIController.getContainerView());
        if (null != nextEpisodeUIController)
            ((ViewGroup) this.getView()).removeView(this.nextEpisodeUIController.getContainerView());
        if (null != watemarkUIController) {
            ((ViewGroup) this.getView()).removeView(this.watemarkUIController.getContainerView());
        }
        if (null != playerGesture)
            ((ViewGroup) this.getView()).removeView(this.playerGesture);
        // Clearing these two matters because initialUIComponents always makes a new watermark
        // controller but makes a next-episode controller only when a next episode name exists.
        // Otherwise an old next-episode overlay could survive into content without one.
        this.watemarkUIController = null;
        this.nextEpisodeUIController = null;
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
        // The new bundle is merged into the fragment's own arguments, which initialize reads; keys
        // missing from the new bundle keep their old values. With no arguments, the merged bundle is
        // read here instead.
        Bundle getBundle = getArguments();
        if (getBundle == null)
            getBundle = new Bundle();
        getBundle.putAll(bundle);
        // Only when the fragment has no arguments is the merged bundle read here. In that case
        // initialize reads getArguments(), which is still null, and extractBundledMetadate ignores
        // a null bundle, so the fields set here stay in effect.
        if (getArguments() == null)
            extractBundledMetadate(getBundle);
        initialize();
    }

    /**
     * Ignored during ads or before a player exists. With hls_version above 2, newVideoPath is
     * treated as an audio language and switched in place. Otherwise the stream is reloaded from
     * newVideoPath at the current position.
     */
    @Override
    public void changeVideoChannel(String displayTitle, String newVideoPath) {

        if (isPlayingInstreamAd || this.player == null) return;

        if (hls_version > 2) {
            if (settingUIController != null) {
                settingUIController.setAudio(displayTitle);
            }
            audio_language = newVideoPath;
            player.setAudioLanguage(newVideoPath);
            return;
        }

        // The position is read before release. For example, at 125,000 ms the reloaded stream is
        // given 125,000 as its start time, so the channel change does not restart the episode.
        int currentPosition = this.player.getPosition();

        dubbing = displayTitle;
        videoUrl = newVideoPath;
        loadingProgressBar(true);
        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        this.player.release();
        // The ad flag is already false because of the guard above. Writing it again keeps Conviva
        // told that this reload is main content.
        this.isPlayingInstreamAd = false;
        ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
        convivaManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
        // DRM, VMX environment and MPS are set again on every reload, because the player was just
        // released and loadAd may have turned DRM off for an ad.
        this.player.setDuration(isShareMoment ? duration : 0);
        this.player.toggleVMXEnv(vmx_env);
        this.player.toggleDRM(isDrm);
        this.player.toggleMPS(isMps);
        this.player.setStartTime(currentPosition);
        this.player.setVideoPath(videoUrl);

        if (null != settingUIController) {
            settingUIController.setAudio(dubbing);
        }
        if (null != this.subtitles) {
            this.player.setSubtitle(subtitles);
        }
        this.player.playVideo();
    }

    @Override
    public void changeSubtitle(String displayTitle, String newSubtitles) {
        if (isPlayingInstreamAd || this.player == null) return;

        this.subtitle = displayTitle;
        this.subtitles = newSubtitles;

        if (settingUIController != null) {
            settingUIController.setSubtitle(this.subtitle);
        }

        // In-stream subtitle languages exist only for hls_version above 2 without TTML. Every
        // other case swaps the subtitle source itself through switchSubtitle.
        if (hls_version > 2 && is_ttml == false) {
            this.player.setSubtitleLanguage(newSubtitles);
        } else {
            this.player.switchSubtitle(newSubtitles);

        }

    }

    /**
     * Reloads the main stream from newVideoPath at the current position using the same steps as a
     * channel change, and updates the quality label.
     */
    @Override
    public void changeQuality(String displayTitle, String newVideoPath) {

        if (isPlayingInstreamAd || this.player == null) return;

        int currentPosition = this.player.getPosition();
        quality = displayTitle;
        videoUrl = newVideoPath;
        loadingProgressBar(true);
        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        this.player.release();
        this.isPlayingInstreamAd = false;
        ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
        convivaManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
        this.player.setDuration(isShareMoment ? duration : 0);
        this.player.toggleVMXEnv(vmx_env);
        this.player.toggleDRM(isDrm);
        this.player.toggleMPS(isMps);
        this.player.setStartTime(currentPosition);
        this.player.setVideoPath(videoUrl);

        if (null != settingUIController) {
            settingUIController.setQuality(quality);
        }
        if (null != this.subtitles) {
            // For hls_version above 2 without TTML, subtitles are carried in the stream, so no
            // external subtitle source is attached. Otherwise the stored source is attached again
            // after the reload.
            if(hls_version> 2 && !is_ttml){
                this.player.setSubtitle(null);
            } else {
                this.player.setSubtitle(subtitles);
            }

        }

        this.player.playVideo();
    }


    /**
     * These three title setters change only the setting panel labels and leave the player alone.
     * They are meant for a host that switches tracks by other means.
     */
    @Override
    public void changeVideoChannelTitle(String displayTitle) {
        if (null != settingUIController) {
            settingUIController.setAudio(displayTitle);
        }
    }


    @Override
    public void changeSubtitleTitle(String displayTitle) {
        if (null != settingUIController) {
            settingUIController.setSubtitle(displayTitle);
        }
    }


    @Override
    public void changeQualityTitle(String displayTitle) {
        if (null != settingUIController) {
            settingUIController.setQuality(displayTitle);
        }
    }

    @Override
    public void updateUI(VideoPlayerUIComponent uiComponent, Object... args) {

    }

    /**
     * Reports the end and releases the player but keeps the reference, so later getters and
     * lifecycle calls still reach the same object.
     */
    @Override
    public void forceStop() {
        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        if (null != player) {
            player.release();
        }
    }

    @Override
    public void setUIStatus(VideoPlayerUIComponent uiComponent, DisplayStatus uiStatus) {
        // A full-screen change also asks the player to relayout for the new view size.
        if (uiComponent == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            playerController.setViewStatus(uiComponent, uiStatus);
            if (null != player) {
                player.onConfigurationChanged();
            }
        } else if (uiComponent == VideoPlayerUIComponent.PLAYER_UICONTROLLER) {
            if (null != playerController) {
                playerController.setViewStatus(uiComponent, uiStatus);
            }
        }
    }

    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visible) {

    }

    /**
     * Maps remote colour keys on key-down during main VOD playback: blue forwards, yellow rewinds,
     * red toggles play and pause, and green stops. Keys are ignored during ads, on live streams
     * and outside a playback state. The method always returns false, so the key is never consumed
     * here.
     */
    @Override
    public boolean onkeyevent(View v, int keyCode, KeyEvent event) {
        if (isPlayingInstreamAd) {
            return false;
        }
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_PROG_BLUE:
                        if (null != getPlayer() && getPlayer().isInPlaybackState()) {
                            if (null != playerController && !isLive) {
                                playerController.forWard();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_PROG_YELLOW:
                        if (null != getPlayer() && getPlayer().isInPlaybackState()) {
                            if (null != playerController && !isLive) {
                                playerController.backWard();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_PROG_RED:
                        if (null != getPlayer() && getPlayer().isInPlaybackState()) {
                            if (null != playerController && !isLive) {
                                playerController.playorpause();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_PROG_GREEN:
                        if (null != getPlayer() && getPlayer().isInPlaybackState()) {
                            if (!isLive) {
                                forceStop();
                            }
                        }
                        break;
                }
                break;
            case KeyEvent.ACTION_UP:
                break;
        }
        return false;
    }

    /**
     * Resets the per-content flags, so callbacks count as ad events and the next surface creation
     * starts the ad request. It then reads the arguments and builds the UI either at once or after
     * a redirect lookup.
     */
    @Override
    protected void initialize() {
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Activity.MODE_PRIVATE);

        mAm = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Keep screen awake
        this.currentlyAssociatedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.isFrist = false;
        this.isEnd = false;
        isPlayingInstreamAd = true;
        extractBundledMetadate(getArguments());
        // media player not support m3u8 redirect url
        if (isLive && !videoPath.contains("m3u8")) {
            handleRedirectVideoURL(new RedirectHandler() {
                @Override
                public void onRedirect(String newUrl) {
                    videoPath = newUrl;
                    // The callback can arrive after the view is gone. In that case an
                    // initialisation error is reported instead of building controllers on a null
                    // root.
                    if (getView() == null) {
                        lifeCycleListener.onTvbPlayerError(PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
                    } else {
                        initialUIComponents(getView());
                    }
                }
            }, videoPath + "?feed");
        } else {
            initialUIComponents(this.getView());
        }

    }

    /**
     * Copies bundle keys into fields, with defaults for absent keys, and configures Conviva for
     * the content. A null bundle leaves every field untouched.
     */
    @Override
    protected void extractBundledMetadate(Bundle paramBundle) {
        if (paramBundle != null) {
			/* Mandatory metadata start */
            videoPath = paramBundle.getString("video_path", "");
            isLive = paramBundle.getBoolean("is_live", false);
            isShareMoment = paramBundle.getBoolean("preview", false); // replay
            isFromPush = paramBundle.getBoolean("is_from_push", false);
            memberToken = paramBundle.getString("member_token");
            boss_id = paramBundle.getString("boss_id");
            memberId = paramBundle.getString("member_id");
            uuid = paramBundle.getString("uuid");

			/* Mandatory metadata end */

			/* Optional metadata start */

            adTag = paramBundle.getString("ad_tag", "");

            title = paramBundle.getString("title", "");

            isSoftWare = paramBundle.getBoolean("software_decode");
            // Defaults to 2 when the key is absent, which selects URL reloads for audio and
            // subtitle changes.
            hls_version = paramBundle.getInt("hls_version",2);

            duration = paramBundle.getInt("duration", 0);

            vmx_env = paramBundle.getString("vmx_env", "prod");
			/* Optional metadata end */

            isDrm = paramBundle.getBoolean("is_drm", false);

            try {
                // Caught so that a value of the wrong type only logs. drmType then keeps its
                // previous value.
                drmType = (VideoPlayerFactory.DrmType) paramBundle.getSerializable("drm_type");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // VMX keeps is_drm as given with MPS off, and MPS turns MPS on. Any other type turns
            // both off. Without a type, is_drm is kept as given and MPS is off.
            if (drmType != null) {

                if (drmType != null && drmType == VideoPlayerFactory.DrmType.VMX) {
                    isMps = false;
                } else if (drmType == VideoPlayerFactory.DrmType.MPS) {
                    isMps = true;
                } else {
                    isDrm = false;
                    isMps = false;
                }
            } else {
                isMps = false;
            }

            audio_language = paramBundle.getString("audio_language");
            subtitle_language = paramBundle.getString("subtitle_language");

            quality = paramBundle.getString("default_quality");
            subtitle = paramBundle.getString("default_subtitle");
            dubbing = paramBundle.getString("default_dubbing");

            //water mark parameters
            watermarkEnable = paramBundle.getBoolean("watermark_enable", false);
            heartbeatEnable = paramBundle.getBoolean("heartbeat_enable", false);
            shareEnable = paramBundle.getBoolean("share_enable", false);
            // The bundle value is in milliseconds and defaults to WATEMARK_DEFAULT_INTERVAL. Only
            // the live watermark countdown uses it.
            watemark_interval = paramBundle.getInt("watermark_interval", WATEMARK_DEFAULT_INTERVAL);

            // for LIVE Channel may be no  need this
            if (!isLive) {
                startTime = paramBundle.getInt("start_time", 0);
                int waterMark = (int) (Math.random() * 20 + 1) - 10; // count -9 to 10
                // The offset therefore lies between -9,000 and 10,000 ms. It moves the second VOD
                // watermark away from the exact midpoint.
                milliSecWatermark = waterMark * 1000;
                episodeName = paramBundle.getString("episode_name", "");
                episodeNumber = paramBundle.getInt("episode_number", 0);
                programmeName = paramBundle.getString("programme_name", "");
                nextEpisodeName = paramBundle.getString("next_episode_name", null);
                nextEpisodeThumbnailUrl = paramBundle.getString("next_episode_thumbnail_url", null);
                // VOD defaults the subtitle source to "", whereas live sets it to null. Only a
                // non-null value makes playMainVideo and the reload methods attach a subtitle.
                subtitles = paramBundle.getString("subtitle", "");
                is_ttml = paramBundle.getBoolean("is_ttml", false);
                Log.e(TAG,"is_ttml"+is_ttml);
                breakPointList = paramBundle.getIntegerArrayList("break_point_list");
                adrollSequenceList = paramBundle.getIntegerArrayList("adroll_sequence_list");
                chapterMarkList = paramBundle.getParcelableArrayList("chapter_mark_list");

                String a_channelEncode = paramBundle.getString("audio_channel_list", "");
                try {
                    // A parse failure is only printed and leaves audioChannel at its previous
                    // value.
                    audioChannel = new JSONArray(a_channelEncode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                startTime = 0;
                subtitles = null;
            }

            enableConviva = paramBundle.getBoolean("enable_conviva", false);
            testConviva = paramBundle.getBoolean("test_conviva", false);
            conviva_assetName = paramBundle.getString("conviva_asset_name");
            conviva_playerName = paramBundle.getString("conviva_player_name");
            conviva_viewerId = paramBundle.getString("conviva_viewer_id");
            // The cast is unchecked. A missing key yields null tags.
            conviva_tags = (HashMap<String, String>) paramBundle.getSerializable("conviva_tags");
            conviva_customer_key = paramBundle.getString("conviva_customer_key");
            // Conviva is switched on or off, configured and initialised every time metadata is
            // read, and then given the content description for this path.
            ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
            convivaManager.setEnabled(enableConviva);
            convivaManager.setTest(testConviva);
            convivaManager.setCustomerKey(conviva_customer_key);
            convivaManager.init();
            // The CDN label passed to Conviva is chosen by substrings of the video path, with
            // "OTHER" when neither substring is present.
            String cdnName = "OTHER";
            if (null != videoPath && videoPath.contains("edgeware")) {
                cdnName = "INHOUSE";
            } else if (null != videoPath && videoPath.contains("akamai")) {
                cdnName = "AKAMAI";
            }
            convivaManager.setConvivaContentInfo(conviva_assetName, videoPath, isLive, conviva_playerName, conviva_viewerId, cdnName, conviva_tags);
        }
    }

    @Override
    protected void initialUIComponents(View view) {

		/* Initialize UI controller and view start */
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);

        loadingProgressBar.setIndeterminate(true);
        // The spinner stays visible from here until onPrepared hides it.
        loadingProgressBar(true);
        playerController = new STBPlayerUIController(currentlyAssociatedActivity);
        playerController.setViewEventListener(this);

        settingUIController = new SettingUIController(currentlyAssociatedActivity);
        settingUIController.setViewEventListener(this);
        settingUIController.setSettingValue(quality, dubbing, subtitle);

        chapterUIController = new ChapterUIController(currentlyAssociatedActivity);
        chapterUIController.setViewEventListener(this);
        if (!isLive)
            chapterUIController.setData(chapterMarkList);
        // The next-episode overlay is created only when a next episode name was supplied. Every
        // later use checks it for null.
        if (null != nextEpisodeName) {
            nextEpisodeUIController = new NextEpisodeUIController(currentlyAssociatedActivity);
            nextEpisodeUIController.setViewEventListener(this);
            if (!isLive) {
                nextEpisodeUIController.setNextEpisodeValue(nextEpisodeName, (null != nextEpisodeThumbnailUrl) ? nextEpisodeThumbnailUrl : "");
            }
        }

        watemarkUIController = new WatermarkUIController(currentlyAssociatedActivity);
        if (watermarkEnable) {
            // The watermark shows boss_id when one was given and falls back to memberToken. It is
            // set only when watermarking is enabled.
            if (!TextUtils.isEmpty(boss_id)) {
                watemarkUIController.setWaterMarkValue(boss_id);
            } else {
                watemarkUIController.setWaterMarkValue(memberToken);
            }
        }
        // Reuses the controller if onResume already created and registered it.
        if (networkConnectUIController == null) {
            Log.e(TAG, "initialUIComponents(): controller == null, new NetworkConnectUIController()");
            networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
        }
        subtitleUIController = new SubtitleUIController(currentlyAssociatedActivity);
        playerGesture = new PlayerGesture(currentlyAssociatedActivity);
        if (isLive) {
            if (settingUIController != null) {
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.GONE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.GONE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.GONE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.GONE);
                settingUIController.hide();
            }
            chapterUIController.hide();
            if (nextEpisodeUIController != null)
                nextEpisodeUIController.hide();
        }
		/* Initialize UI controller and view end */
        initIMA();
        initPlayer(view);
    }

    /**
     * Makes a new IMAManager on every call, with this fragment as its AdPlayerControl, so loadAd
     * and the ad hooks below are driven by it. The fragment root is its ad UI container.
     */
    private void initIMA() {
        imaManager = new IMAManager(getActivity());
        imaManager.setAdPlayerControl(this);
        imaManager.setAdUiContainer((ViewGroup) getView());
        imaManager.setAdSite("app.mytv.dev.tvb");
    }

    /**
     * Creates the player only once and reuses it across updateVideo. It configures decoding and
     * DRM, hands the player to every controller, and adds their views to the root. Views added
     * later are drawn above earlier ones, so subtitles sit lowest and the next-episode overlay
     * sits on top.
     */
    private void initPlayer(View view) {

        if (null == player) {
            player = new NativePlayer(currentlyAssociatedActivity);
        }
        player.setSoftWare(isSoftWare);
        player.toggleVMXEnv(vmx_env);
        player.toggleDRM(isDrm);
        player.toggleMPS(isMps);
        if (null != playerController) {
            player.setPlayerController(playerController);
        }

        player.setOnMediaPlayerListener(this);
        player.setUserToken(memberToken);
        Log.e(TAG, "initPlayer() surfaceView");
        if (null != chapterUIController) {
            this.chapterUIController.setAdaptivePlayer(player);
        }
        if (null != settingUIController) {
            this.settingUIController.setAdaptivePlayer(player);
        }
        if (null != watemarkUIController) {
            watemarkUIController.setAdaptivePlayer(player);
        }

        if (networkConnectUIController != null) {
            Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
            networkConnectUIController.setAdaptivePlayer(player);
        }
        if (subtitleUIController != null) {
            // The cast requires the player to be a NativePlayer, which holds as long as this
            // method is the only place that creates it.
            this.subtitleUIController.setAdaptivePlayer(player);
            ((NativePlayer) player).setSubtitleController(subtitleUIController);
        }

        if (null != subtitleUIController) {
            ((ViewGroup) view).addView(this.subtitleUIController.getContainerView());
        }
        if (null != playerController)
            ((ViewGroup) view).addView(this.playerController.getContainerView());
        if (null != settingUIController)
            ((ViewGroup) view).addView(this.settingUIController.getContainerView());
        if (null != chapterUIController)
            ((ViewGroup) view).addView(this.chapterUIController.getContainerView());
        if (null != watemarkUIController) {
            ((ViewGroup) view).addView(this.watemarkUIController.getContainerView());
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "initPlayer(): addView(networkConnectUIController.getContainerView())");
            ((ViewGroup) view).addView(networkConnectUIController.getContainerView());
        }
        if (null != playerGesture) {
            ((ViewGroup) view).addView(playerGesture);
        }

        if (null != nextEpisodeUIController) {
            this.nextEpisodeUIController.setAdaptivePlayer(player);
            ((ViewGroup) view).addView(this.nextEpisodeUIController.getContainerView());
        }
        player.setPlayerGesture(playerGesture);
        mVideoRendererView = (VideoRenderer) view.findViewById(R.id.video_renderer);
        // Touches on the renderer go to onTouch, which decides between gesture handling and
        // toggling the controller.
        mVideoRendererView.setOnTouchListener(this);
        player.setSurface(mVideoRendererView);
        mVideoRendererView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the player to the main content. It returns at once after destruction, and when
     * audio focus is refused it reports an error and plays nothing. On success it clears the ad
     * flag, tells Conviva, and configures duration, DRM, start time, URL, default audio and
     * subtitle languages and token before playing.
     */
    private void playMainVideo() {
        if (isEnd)
            return;

        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);

        loadingProgressBar(true);
        if (!requestFocus()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
            }
        } else {
            this.isPlayingInstreamAd = false;
            ConvivaManager convivaManager = ConvivaManager.getInstance(NativePlayerFragment.this.getActivity());
            convivaManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
            if (null != player) {
                // Negative durations are clamped to 0. The same value is not forced to 0 for live
                // streams.
                player.setDuration(duration > 0 ? duration : 0);
                player.toggleVMXEnv(vmx_env);
                player.toggleDRM(isDrm);
                player.toggleMPS(isMps);
                player.setStartTime(startTime);
                // videoUrl is copied from videoPath in onSurfaceCreated and replaced by quality or
                // channel changes, so the main video plays the most recently selected stream.
                player.setVideoPath(videoUrl);
                player.setVideoAudioText(audio_language, subtitle_language);
                player.setUserToken(memberToken);
                if (null != subtitles) {
                    // For hls_version above 2 without TTML, no external subtitle is attached,
                    // because the stream carries it.
                    if(hls_version> 2 && !is_ttml){
                        player.setSubtitle(null);
                    } else {
                        player.setSubtitle(subtitles);
                    }

                }
                player.playVideo();
            }
        }
    }

    /*some method to override start*/

    @Override
    public void onSurfaceCreated() {
        if (null != player) {
            if (player.isInPlaybackState()) {
                System.err.println("onSurfaceCreated resume");
                if (lifeCycleListener != null && !isPlayingInstreamAd)
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                player.resume();
            } else {

                if (!isFrist) {
                    isFrist = true;
                    System.err.println("onSurfaceCreated isFrist");
                    videoUrl = videoPath;
                    if (null != imaManager) {
                        if (imaVastHandler != null) {
                            imaVastHandler.removeMessages(0);
                            // Any previous timeout is removed before arming a new one. If the ad
                            // request gives no answer within 5,000 ms, message 0 destroys IMA and
                            // starts the main video.
                            imaVastHandler.sendEmptyMessageDelayed(0, IMA_TIME_OUT);
                        }
                        imaManager.initAdAgent(adTag);
                    }
                }
            }
        } else {
            System.err.println("onSurfaceCreated null");
        }

    }

    @Override
    public void onSizeChanged() {
        if (null != chapterUIController)
            chapterUIController.onConfigurationChanged();
        if (null != settingUIController)
            settingUIController.onConfigurationChanged();
        if (null != nextEpisodeUIController)
            nextEpisodeUIController.onConfigurationChanged();
        if (null != watemarkUIController)
            watemarkUIController.onConfigurationChanged();
        if (networkConnectUIController != null) {
            Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
            networkConnectUIController.onConfigurationChanged();
        }
    }

    @Override
    public void onPreViewStarted(AdaptivePlayer adaptivePlayer, long previewDuration) {
    }

    @Override
    public void onPreViewStopped(AdaptivePlayer adaptivePlayer, long previewDuration) {
    }

    /**
     * Display/hide loadingProgressBar
     *
     * @param isShow
     */
    private void loadingProgressBar(final boolean isShow) {
        if (loadingProgressBar != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void onPrepared(AdaptivePlayer mp) {
        trackingController.doTvbPlayerVideoTracking("video prepared");
        loadingProgressBar(false);
        isCallinBackground = false;
        if (mp != null) {
            if (isEnd) {
                if (null != mp) {
                    mp.release();
                }

            } else {
                if (!isPause) {
                    mp.resume();
                }

                if (lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                }

                if (imaManager != null && isPlayingInstreamAd) {
                    imaManager.getAdPlayerCallback().onPlay(); // Play Ima Ad.
                } else if (!isPlayingInstreamAd) {
                    if (watemarkUIController != null && watermarkEnable) {
                        watemarkUIController.playWaterMark();
                    }
                    Log.e(TAG, "onPrepared(): play main video, start heart beat");
                    // Checked against null so that a resume or a second prepare does not add a
                    // second heartbeat timer.
                    if (heartBeatTimer == null && heartbeatEnable) {
                        heartBeatTimer = new Timer(true);
                        heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
                    }

                    if (null != playerController) {
                        playerController.enableUI();
                    }
                    if (!isLive && null != playerGesture) {
                        // The preference is written true before the hint shows, so the hint
                        // appears at most once for this preferences file, and never on set-top
                        // boxes or when the device type is unknown. Live streams skip it.
                        if (null != sharedPreferences && !sharedPreferences.getBoolean("GESTURE_ICON_SHOW", false)) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("GESTURE_ICON_SHOW", true);
                            editor.commit();
                            if (VideoPlayerFactory.getDeviceType() != null
                                    && VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                                playerGesture.showPlayerGestureIcon();
                            }

                        }
                    }
                    // executeOnExecutor exists only from API 11, so older systems fall back to
                    // execute.
                    if (Build.VERSION.SDK_INT > 10) {
                        new CalMainVideoTime().executeOnExecutor(FULL_TASK_EXECUTOR); // get playback time
                    } else {
                        new CalMainVideoTime().execute(); // get playback time
                    }
                }
            }
        }
    }

    @Override
    public void onCompletion(AdaptivePlayer mp) {
        System.err.println("onCompletion");
        if (null != player && !isPlayingInstreamAd) {
            player.release();
        }

        // Play post or load Main video after IMA.
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);
        } else {
            trackingController.doTvbPlayerVideoTracking("video end");
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
            ConvivaManager convivaManager = ConvivaManager.getInstance(NativePlayerFragment.this.getActivity());
            convivaManager.cleanupSession();
        }
    }

    @Override
    public void onError(AdaptivePlayer player, int arg1, int arg2, int detailErrorCode) {
        System.err.println("onErrorarg1:" + arg1 + " arg2:" + arg2 + " errorCode:" + detailErrorCode);
        if (null != this.player) {
            this.player.release();
        }
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(detailErrorCode));
            }

        } else {
            trackingController.doTvbPlayerVideoTracking("video end");
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(detailErrorCode));
            }
            ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
            convivaManager.cleanupSession();
        }
    }

    @Override
    public void onCodedError(AdaptivePlayer player, int arg1, int arg2) {
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null)
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
        } else {
            trackingController.doTvbPlayerVideoTracking("video end");
            if (lifeCycleListener != null)
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
        }
    }

    @Override
    public void onDRMError(AdaptivePlayer player, int warningEvent, int errorCode) {
        trackingController.doTvbPlayerVideoTracking("video end");
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
            lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
        }
    }

    @Override
    public void onSeekStart(AdaptivePlayer mp) {
        loadingProgressBar(true);
    }

    @Override
    public void onSeekComplete(AdaptivePlayer mp) {
        loadingProgressBar(false);
        if (isPressPause) {
            if (lifeCycleListener != null && !isPlayingInstreamAd) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            }
            isPressPause = false;
        }
    }

    @Override
    public void onSeekError(AdaptivePlayer mp) {
    }

    /**
     * Called before an ad plays, so no caption, control or panel from the main video shows over
     * it.
     */
    public void hideAllController() {
        if (null != subtitleUIController)
            subtitleUIController.clearCaptionString();

        if (null != playerController) {
            playerController.disableUI();
        }
        if (null != settingUIController)
            settingUIController.hide();
        if (null != chapterUIController)
            chapterUIController.hide();
        if (null != nextEpisodeUIController)
            nextEpisodeUIController.hide();
        if (null != watemarkUIController)
            watemarkUIController.hide();
    }

    @Override
    public void loadAd(String adUrl) {

        Log.e(TAG, "loadAd()");
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }

        loadingProgressBar(true);
        if (this.player != null && !isPlayingInstreamAd)
            startTime = this.player.getPosition();
        if (this.watemarkUIController != null)
            this.watemarkUIController.pauseWaterMark();
        this.hideAllController();
        if (!requestFocus()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
            }
        } else {
            ConvivaManager convivaManager = ConvivaManager.getInstance(NativePlayerFragment.this.getActivity());
            if (convivaManager.isCreated()) {
                convivaManager.pauseMonitor();
            }
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START);
            if (null != player) {
                this.isPlayingInstreamAd = true;
                convivaManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
                player.setDuration(0);
                player.setStartTime(0);
                player.toggleDRM(false);
                player.setVideoPath(adUrl);
                player.setSubtitle(null);
                player.playVideo();
            }
        }
    }

    /**
     * Both hooks only log. Ad play and pause follow from the player's own prepare and completion
     * callbacks.
     */
    @Override
    public void playAd() {
        Log.e(TAG, "playAd()");
    }

    @Override
    public void pauseAd() {
        Log.e(TAG, "pauseAd()");
    }

    /**
     * Clears the ad flag without starting the main video. Any start after this comes from another
     * call such as playMainVideo.
     */
    @Override
    public void stopAd() {
        Log.e(TAG, "stopAd()");
        this.isPlayingInstreamAd = false;
    }

    @Override
    public void onFinishedVideoAd() {
        Log.e(TAG, "onFinishedVideoAd()");
        this.isPlayingInstreamAd = false;
    }

    /** Isl-Ima Hook Methods Start. **/
    @Override
    public void onVideoAdFetchSuccess() {
        Log.e(TAG, "onVideoAdFetchSuccess()");
    }

    @Override
    public void onVideoAdFetchFailure() {
        Log.e(TAG, "onVideoAdFetchFailure()");
        if (this.player != null && !isPlayingInstreamAd)
            startTime = this.player.getPosition();
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        this.isPlayingInstreamAd = false;
        playMainVideo();

    }

    /**
     * Every position and duration getter returns 0 without a player. The ad variants also return 0
     * while main content plays.
     */
    @Override
    public int getPlayerDuration() {
        return (null == player) ? 0 : player.getDuration();
    }

    @Override
    public int getPlayerCurrentPosition() {
        return (null == player) ? 0 : player.getPosition();
    }

    @Override
    public int getAdDuration() {
        return (null != player && isPlayingInstreamAd) ? player.getDuration() : 0;
    }

    @Override
    public int getAdCurrentPosition() {
        return (null != player && isPlayingInstreamAd) ? player.getPosition() : 0;
    }

    @Override
    public int getPosition() {
        return (null == player) ? 0 : player.getPosition();
    }

    /** Isl-Ima Hook Methods End. **/

    protected class CalMainVideoTime extends AsyncTask<String, Integer, Object> {

        /**
         * playbacktime is the last polled position in milliseconds. mDuration is the duration
         * captured once on the UI thread in onPreExecute, so a later change in duration is not
         * seen by this task.
         */
        int playbacktime = 0;
        int mDuration = 0;

        @Override
        protected void onPreExecute() {
            if (null != player) {
                mDuration = getPlayerDuration();
            }
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                // Polls every 800 ms on a pool thread while a player exists. The loop ends when an
                // ad starts, when the player leaves a playback state, or for VOD once the position
                // reaches the duration. onPrepared starts a fresh task for the next main playback.
                while (null != player) {

                    // Example: with mDuration 1,200,000, polling continues at 1,199,600 and stops
                    // after a poll reads 1,200,000. With mDuration 0 on VOD, the loop ends on its
                    // first pass. Live streams ignore the duration.
                    boolean isGoonGet = player.isInPlaybackState() & (((playbacktime < mDuration)) || isLive);

                    if (!isPlayingInstreamAd & isGoonGet) {
                        try {
                            // Positions are published only while actually playing. A paused player
                            // keeps the loop sleeping without reporting.
                            if (player.isPlaying()) {
                                // A position lower than the previous poll is only logged, and it
                                // is still published as the new value.
                                if (playbacktime > player.getPosition()) {
                                    Log.e(TAG, "live error = playbacktime " + playbacktime + " getPosition" + player.getPosition());
                                }
                                playbacktime = player.getPosition();
                                publishProgress(playbacktime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Thread.sleep(800);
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
        protected void onProgressUpdate(Integer... values) {
            if (null != player && null != values) {
                // Runs on the UI thread with the polled position, and drives progress reporting,
                // preview stop, the next-episode button and watermark timing.
                int currentPosition = values[0];
                if (lifeCycleListener != null)
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED, isLive ? player.getCurrentDateTime() : (long) currentPosition);
                Log.e(TAG, "onProgressUpdate(): currentPosition = " + currentPosition);

                // Preview mode pauses at the captured duration and reports SHARING_END. Every
                // later update past that point repeats the pause and report.
                if (isShareMoment && currentPosition >= mDuration && null != player) {
                    // preview only, stop video at once
                    player.pause();
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.SHARING_END);

                }

                // show next episode button 10 seconds ahead before video end, not for share moment
                if ((mDuration - currentPosition) <= 10 * 1000) { // 10 secondl ahead
                    // Example: with mDuration 1,800,000 and position 1,790,500, the gap is 9,500
                    // ms, so the button shows once. Seeking back to before the last 10 s hides it
                    // again, and the shownNextEpisode flag lets it show again later.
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

                // Live watermarks cycle on wall-clock time. The first update starts the count, a
                // showing after watemark_interval switches counting off, and the hide handler
                // restarts the count 15 s later. With the default 900,000 ms, showings start about
                // 15 minutes apart, plus the 15 s on screen.
                if (isLive) {
                    if (mCurrentTimeMillis == 0) {
                        mCurrentTimeMillis = System.currentTimeMillis(); //init watermark based on current time
                    }
                    if (mCurrentTimeMillis != -1 && System.currentTimeMillis() - mCurrentTimeMillis >= watemark_interval) { // check watermark is display or not
                        mCurrentTimeMillis = -1; // turn off
                        showWatermark();
                    }
                } else {
                    // compare timing in seconds
                    secondWatermarkDisplayTime = (int) (mDuration / 2 + milliSecWatermark);
                    if (((int) (currentPosition / 1000)) >= 60 && ((int) (currentPosition / 1000)) <= 61) {
                        Log.e(TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
                        showWatermark();
                    } else if (((int) (currentPosition / 1000)) >= ((int) (secondWatermarkDisplayTime / 1000)) &&
                            ((int) (currentPosition / 1000)) <= ((int) ((secondWatermarkDisplayTime + 1000) / 1000))) {
                        Log.e(TAG, "onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
                        showWatermark();
                    }


                }
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            System.err.println("CalMainVideoTime:::onPostExecute");
        }

    }

    /**
     * display watermark, hidden again after 15 seconds
     */
    private void showWatermark() {
        // Does nothing while the watermark is already visible. Each new showing replaces any
        // pending hide with one 15 s from now.
        if (watemarkUIController != null && (watemarkUIController == null || !watemarkUIController.isShow())) {
            if (watemarkUIController != null) {
                watemarkUIController.show();
            }
            // 15 秒後隱藏水印
            if (watermarkDisplayHandler != null) {
                watermarkDisplayHandler.removeMessages(0);
                watermarkDisplayHandler.sendEmptyMessageDelayed(0, 1000 * 15);
            }
        }
    }

    private final void starOrientationtListener() {
        // Turns orientation sensor readings into a requested screen orientation and updates
        // isLand. The initial 1 is the value of SCREEN_ORIENTATION_PORTRAIT, and it is kept for
        // readings that fall in no range.
        mOrientationListener = new OrientationEventListener(currentlyAssociatedActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            int lastPos = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN)
                    return;
                // Readings less than 45 degrees from the last handled one are ignored, and so are
                // jumps over 270 such as 350 to 10 across north. Example: last 0, reading 30 is
                // ignored. A reading of 85 then falls within 45 of 90 and is handled as landscape.
                if (Math.abs(lastPos - orientation) < 45 || Math.abs(lastPos - orientation) > 270)
                    return;
                int mOrientation = 1;
                isLand = false;
                if (isInRange(orientation, 90)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    else
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    isLand = true;

                } else if (isInRange(orientation, 180)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    isLand = false;

                } else if (isInRange(orientation, 270)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    else
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    isLand = true;


                }
                lastPos = orientation;
                currentlyAssociatedActivity.setRequestedOrientation(mOrientation);
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Inclusive 45-degree window on either side. A reading of 135 matches both 90 and 180, and the
     * caller's first matching branch wins.
     */
    private boolean isInRange(int current, int expect) {
        if (Math.abs(expect - current) <= 45) {
            return true;
        } else {
            return false;
        }
    }

    private TimerTask getHeartBeatTask() {
        // Each run sends one heartbeat with the member token and uuid. A kick-out or an exceeded
        // usage limit notifies the host, releases the player, destroys IMA, hides the renderer,
        // detaches overlays and cancels this timer. Unknown and any other statuses change nothing.
        return new TimerTask() {
            @Override
            public void run() {
                Log.e(TAG, "VideoHeartBeatHelper.run(): Send heart beat");
                MediaAPI.VideoHeartBeatListener listener = new MediaAPI.VideoHeartBeatListener() {
                    @Override
                    public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
                        Log.e(TAG, "VideoHeartBeatHelper.onReceiveHeartBeat(): status = " + status.name());
                        boolean destroyPlayer = false;
                        if (status == MediaAPI.HeartBeatStatus.KICK_OUT) {
                            if (lifeCycleListener != null)
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_KICK_OUT);
                            destroyPlayer = true;
                        } else if (status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT) {
                            if (lifeCycleListener != null)
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT);
                            destroyPlayer = true;
                        } else if (status == MediaAPI.HeartBeatStatus.UNKNOWN) {
                            // do nothing
                        }
                        if (destroyPlayer) {
                            if (null != player) {
                                player.release();
                            }
                            if (null != imaManager) {
                                imaManager.destory();
                                imaManager = null;
                            }

                            if (null != mVideoRendererView) {
                                mVideoRendererView.setVisibility(View.GONE);
                            }
                            if (null != watemarkUIController) {
                                watemarkUIController.destoryWaterMark();
                            }
                            if (null != subtitleUIController) {
                                ((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
                            }
                            if (null != playerController)
                                ((ViewGroup) getView()).removeView(playerController.getContainerView());
                            if (null != settingUIController)
                                ((ViewGroup) getView()).removeView(settingUIController.getContainerView());
                            if (null != chapterUIController)
                                ((ViewGroup) getView()).removeView(chapterUIController.getContainerView());
                            if (null != nextEpisodeUIController) {
                                ((ViewGroup) getView()).removeView(nextEpisodeUIController.getContainerView());
                            }

                            if (null != watemarkUIController) {
                                ((ViewGroup) getView()).removeView(watemarkUIController.getContainerView());
                            }
                            // Cleared so that the next initialUIComponents builds new controllers
                            // instead of reusing detached ones.
                            watemarkUIController = null;
                            nextEpisodeUIController = null;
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
    }

    /**
     * Asks for permanent focus on the music stream. Only AUDIOFOCUS_REQUEST_GRANTED counts as
     * success, and both callers report AUDIOFOCUS_REQUEST_FAILED otherwise.
     */
    private boolean requestFocus() {
        int result = mAm.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.e(TAG, "requestFocus" + result);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * The three ad tracking hooks forward IMA events to the tracking controller unchanged and are
     * skipped when it is absent.
     */
    @Override
    public void onVideoAdsDataSendingRequest() {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST);
        }
    }

    @Override
    public void onVideoAdsDataResponese(boolean response) {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE, response);
        }
    }

    @Override
    public void onVideoAdsEventResponse(boolean isAdsPlay, int adDuration, int adStartTime, int adsPosition, double adsMaxDuration) {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE, isAdsPlay, adDuration, adStartTime, adsPosition, adsMaxDuration);
        }
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null != event && (null == this.playerGesture || !this.playerGesture.isGestureIcon())
                && (null == this.getPlayer() || !this.getPlayer().isInPlaybackState() || this.isLive || this.isPlayingInstreamAd
                || (null != this.playerController && this.playerController.isShowing())
                || null == this.playerGesture || !this.playerGesture.touch(v, event))) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    if (null != this.getPlayer() && null != this.getPlayer()
                            && this.getPlayer().isInPlaybackState()) {
                        if (null != this.playerController) {
                            if (this.playerController.isShowing()) {
                                this.playerController.hide();
                            } else {
                                this.playerController.show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        // Always returns true, so the renderer consumes every touch whether or not the controller
        // was toggled.
        return true;
    }

    /**
     * The four language getters delegate to the player and return null before a player exists.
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
}
