/*
 * Hosts one video player in a fragment, plus the overlays around it: a loading spinner, a playback
 * controller, a network-status layer and, on the ad path, a subtitle layer. initialize reads the
 * arguments and chooses the ad path or the plain path, then builds the views and the player.
 * onResume requests audio focus and starts or resumes playback. On the ad path, the first
 * onSurfaceCreated starts the IMA agent, which later calls loadAd to point the shared player at an
 * ad URL. stopAd, onFinishedVideoAd and onVideoAdFetchFailure switch back to main video, and every
 * state change is reported to lifeCycleListener.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.lanlaza.NSPlayer;
import com.cydara.media.player.prirono.PrironoPlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.NetworkConnectUIController;
import com.cydara.media.view.controller.impl.PrironoPlayerUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.mediaplayer.R;

import java.util.List;

/**
 * Plays a stream through an AdaptivePlayer on a NexVideoRenderer surface. With a preroll ad tag it
 * uses an NSPlayer plus IMAManager for the ad and subtitles; without one it uses an
 * PrironoPlayer. The same player instance is reused for ad and main video, so
 * isPlayingInstreamAd decides how every callback is routed.
 */
public class PrironoPlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener,
        OnMediaPlayerListener, View.OnTouchListener, AdPlayerControl {
    /**
     * Created anew by each initView run and set to null by onDestroy; onTouch shows or hides it,
     * and onPrepared enables it for the main video.
     */
    private PrironoPlayerUIController playerController;
    private NetworkConnectUIController networkConnectUIController;
    private SubtitleUIController subtitleUIController;
    private ProgressBar loadingProgressBar = null;
    private OrientationEventListener mOrientationListener;
    /**
     * Written by onConfigurationChanged and by the orientation listener; reads nothing from the
     * player.
     */
    private boolean isLand = false;
    /**
     * Main stream location from "video_path"; it is passed to setVideoPath each time the main
     * video is started, because a released player keeps no path.
     */
    private String videoPath = null;
    private boolean isLive = false;
    private boolean isShareMoment = false;
    private boolean isFromPush = false;
    private String memberToken = null;
    private String memberId = null;
    private String uuid = null;
    /**
     * Set by onPause and cleared by the next AUDIOFOCUS_GAIN; while it is set, a focus gain does
     * not start playback, and onResume does that instead.
     */
    private boolean isCallinBackground = false;
    private AdaptivePlayer player;
    private NexVideoRenderer mVideoRendererView;
    private AudioManager mAm;
    /**
     * False only on the ad path; onSurfaceCreated reads false as "start the ad agent now" and then
     * sets it to true, so later surfaces play the video instead.
     */
    private boolean isFirst = false;// 标记为是否为第一次调用player.playVideo;
    /**
     * loadAd stores the main-video position here before the player is pointed at an ad.
     */
    private int startTime = 0;// 广告播放完现实主视频开始播放的位移
    /**
     * Non-null only on the ad path, between initIMA and updateVideo or onDestroy; callbacks go to
     * IMA only when it exists and isPlayingInstreamAd holds.
     */
    private IMAManager imaManager = null;
    /**
     * Starts true. initialize sets it when there is a preroll tag and clears it when there is none;
     * otherwise only stopAd, onFinishedVideoAd or onVideoAdFetchFailure clear it. Until then,
     * completion, error and focus callbacks are treated as ad events whenever imaManager exists.
     */
    private boolean isPlayingInstreamAd = true;// 标记是否有广告视频
    /**
     * Null or empty selects the plain PrironoPlayer path in initialize, initView and onResume.
     */
    private String prerollAdTag = null;
    /**
     * Static Handler bound to the looper of the thread that first loads the class;
     * loadingProgressBar posts through it so spinner changes run on that thread.
     */
    public static final Handler mHandler = new Handler();
    /**
     * Static, so it is shared by every instance; onResume clears it and onPause sets it.
     * onPrepared resets instead of starting while it is set, and the ad getters return fixed
     * values.
     */
    public static boolean isPause = false;

    public PrironoPlayerFragment() {
        super();
    }

    /**
     * Passes the lifecycle listener and tracking controller to the base class; every
     * lifeCycleListener call below goes through the listener given here.
     */
    public PrironoPlayerFragment(TvbPlayerLifeCycleListener lifeCycleListener,
            TvbPlayerTrackingController trackingController) {
        super(lifeCycleListener, trackingController);
    }

    @Override
    public void onConfigurationChanged(boolean isLand) {
        // Stored before forwarding, so the flag is updated even if the player is null or throws; a
        // player exception is printed and swallowed so it cannot break a rotation.
        this.isLand = isLand;
        if (player != null) {
            try {
                player.onConfigurationChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void extractBundledMetadate(Bundle bundle) {
    	System.err.println("extractBundledMetadate");
        // With a null bundle every field keeps its previous value. With a bundle, a missing
        // "video_path" becomes an empty string, missing booleans become false, and missing strings
        // become null.
        if (null != bundle) {
            videoPath = bundle.getString("video_path", "");
            isLive = bundle.getBoolean("is_live", false);
            isShareMoment = bundle.getBoolean("preview", false);
            isFromPush = bundle.getBoolean("is_from_push", false);
            memberToken = bundle.getString("member_token");
            memberId = bundle.getString("member_id");
            uuid = bundle.getString("uuid");
            prerollAdTag = bundle.getString("preroll_ad_tag");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_base;
    }

    @Override
    protected void initialize() {
        // mAm must be set before anything calls requestFocus, which dereferences it.
        mAm = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        extractBundledMetadate(this.getArguments());
        // With an ad tag, isFirst stays false so that the first surface starts the ad agent;
        // without one, both flags are cleared and the first surface plays the main video.
        if (!TextUtils.isEmpty(prerollAdTag)) {
            isFirst = false;
            isPlayingInstreamAd = true;
        } else {
            isFirst = true;
            isPlayingInstreamAd = false;
        }
        // Runs after the flags are set, because initView reads prerollAdTag to choose which player
        // to build.
        initialUIComponents(getView());
    }

    @Override
    protected void initialUIComponents(View contentView) {
        initView(contentView);
    }

    private void initView(View contentView) {
    	System.err.println("initPlayer");
        // The spinner is shown before any player exists, and onPrepared hides it again.
        loadingProgressBar = (ProgressBar) contentView.findViewById(R.id.loading);
        loadingProgressBar.setIndeterminate(true);
        loadingProgressBar(true);
        playerController = new PrironoPlayerUIController(currentlyAssociatedActivity);
        playerController.setViewEventListener(this);
        networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
        // On the ad path, initPlayer(contentView) adds the overlay views itself; on the plain path
        // they are added here before initPlayer().
        if (!TextUtils.isEmpty(prerollAdTag)) {// 有preroll广告，使用IMA插件。
            subtitleUIController = new SubtitleUIController(currentlyAssociatedActivity);
            initIMA();
            initPlayer(contentView);
        } else {
            // The renderer must be looked up before initPlayer(), which passes mVideoRendererView
            // to setSurface.
            mVideoRendererView = (NexVideoRenderer) contentView.findViewById(R.id.surface);
            mVideoRendererView.setVisibility(View.VISIBLE);
            mVideoRendererView.setOnTouchListener(this);
            ((ViewGroup) contentView).addView(playerController.getContainerView());
            if (networkConnectUIController != null) {
                ((ViewGroup) contentView).addView(networkConnectUIController.getContainerView());
            }
            initPlayer();
        }
    }

    private void initIMA() {
        // IMA reports back through this fragment as AdPlayerControl (loadAd, stopAd and so on),
        // and draws its ad UI over the fragment's root view.
        imaManager = new IMAManager(this.getActivity());
        imaManager.setAdPlayerControl(this);
        imaManager.setAdUiContainer((ViewGroup) this.getView());
        imaManager.setAdSite("YOUR_AD_SITE");
    }

    private void initPlayer(View contentView) {
        // An existing player is reused; this path builds an NSPlayer only if none exists yet.
        if (player == null) {
            player = new NSPlayer(currentlyAssociatedActivity);
        }
        player.setOnMediaPlayerListener(this);
        Log.e(TAG, "initPlayer() surfaceView");
        if (networkConnectUIController != null) {
            Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
            // The network layer is handed the player so it can act on it; this must happen before
            // the player is replaced by another path.
            networkConnectUIController.setAdaptivePlayer(player);
        }
        if (playerController != null) {
            ((ViewGroup) contentView).addView(playerController.getContainerView());
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "initPlayer(): addView(networkConnectUIController.getContainerView())");
            ((ViewGroup) contentView).addView(networkConnectUIController.getContainerView());
        }
        if (subtitleUIController != null) {
            subtitleUIController.setAdaptivePlayer(player);
            ((NSPlayer) player).setSubtitleController(subtitleUIController);
        }
        if (subtitleUIController != null) {
            ((ViewGroup) contentView).addView(subtitleUIController.getContainerView());
        }
        mVideoRendererView = (NexVideoRenderer) contentView.findViewById(R.id.surface);
        mVideoRendererView.setOnTouchListener(this);
        // The surface is attached only after the listener and controllers are wired, so early
        // callbacks already reach this fragment.
        player.setSurface(mVideoRendererView);
        mVideoRendererView.setVisibility(View.VISIBLE);
        mVideoRendererView.setScreenPixelFormat(1);
    }

    @Override
    public void updateVideo(Bundle bundle) {
        // The old player and IMA session are destroyed first, so that initialize builds new ones
        // from the merged arguments.
        if (player != null) {
            player.release();
            player = null;
        }
        if (imaManager != null) {
            imaManager.destory();
            imaManager = null;
        }
        ((ViewGroup) getView()).removeView(playerController.getContainerView());
        if (networkConnectUIController != null) {
            ((ViewGroup) getView()).removeView(networkConnectUIController.getContainerView());
        }
        if (subtitleUIController != null) {
            ((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
        }
        Bundle currentBundle = this.getArguments();
        if (null == currentBundle) {
            currentBundle = new Bundle();
        }
        // The new values are merged into the existing arguments, which initialize then reads. Keys
        // missing from the new bundle keep their old values. With no arguments, the merged bundle
        // is read here instead.
        currentBundle.putAll(bundle);
        if (this.getArguments() == null) {
            this.extractBundledMetadate(currentBundle);
        }
        // On the ad path, initialize has already created an NSPlayer here, so the null check below
        // is skipped and the new path plays on that player.
        initialize();
        // If focus is denied, the listener gets END and then an error, and nothing is played.
        if (!requestFocus()) {
            // 请求焦点失败
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
            }
        } else {
            // 请求焦点成功
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);
            }
            loadingProgressBar(true);
            if (player == null) {
                initPlayer();
            }
            // videoPath comes from the merged arguments, so a bundle without "video_path" replays
            // the previous stream.
            player.setVideoPath(videoPath);
            player.playVideo();
        }
    }

    @Override
    public void changeVideoChannel(String value, String newUrl) {
    }

    @Override
    public void changeSubtitle(String value, String newUrl) {
    }

    @Override
    public void changeQuality(String key, String newUrl) {
    }

    @Override
    public void changeVideoChannelTitle(String value) {
    }

    @Override
    public void changeSubtitleTitle(String value) {
    }

    @Override
    public void changeQualityTitle(String value) {
    }

    @Override
    public void updateUI(VideoPlayerUIComponent component, Object... vaule) {
    }

    @Override
    public int getPosition() {
        // Always returns 0 whatever the player's position; getPlayerCurrentPosition reads the real
        // one.
        return 0;
    }

    @Override
    public void forceStop() {
        if (player != null) {
            // Releases the player but keeps the reference, so later null checks still see a
            // player; onResume and focus gain restart it through setVideoPath.
            player.release();
        }
    }

    @Override
    public void setUIStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        // Only the full-screen button is forwarded to the controller; every other component is
        // ignored.
        if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            playerController.setViewStatus(component, status);

        }
    }

    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
        // Events that belong to other controllers are ignored.
        if (viewEvent instanceof PrironoPlayerUIController.PlayerUIControllerViewEvent) {
            if (playerController != null) {
                playerController.setViewVisibility(viewEvent, visibility);
            }
        }
    }

    @Override
    public boolean onkeyevent(View contentView, int keyCode, KeyEvent event) {
        // Returns false, so no key is consumed here.
        return false;
    }

    @Override
    public String getCurrentAudioLanguage() {
        // TODO 从接口中暴露出当前音轨语言
        return null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        // TODO 从接口中暴露出当前字幕语言
        return null;
    }

    @Override
    public List<String> getAudioLanguage() {
        // TODO 从接口中暴露出音轨列表
        return null;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        // TODO 从接口中暴露出字幕列表
        return null;
    }

    private void initPlayer() {
        // Builds a new PrironoPlayer on each call. It is also called on the ad path (focus gain,
        // ad fetch failure), after which the player is no longer an NSPlayer.
        player = new PrironoPlayer(currentlyAssociatedActivity, playerController);
        player.setSurface(mVideoRendererView);
        player.setOnMediaPlayerListener(this);

        if (networkConnectUIController != null) {
            networkConnectUIController.setAdaptivePlayer(player);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before playback starts so that onPrepared starts the stream instead of resetting
        // it.
        isPause = false;
        if (!requestFocus()) {
            // 请求焦点失败
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
            }
        } else {
            // 请求焦点成功
            if (networkConnectUIController != null) {
                // The network layer is registered only when focus is granted; onPause always
                // unregisters it.
                networkConnectUIController.register();
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);
            }
            if (mVideoRendererView != null) {
                mVideoRendererView.setVisibility(View.VISIBLE);
                // The renderer is shown and resumed first, so its surface callback can come back
                // into onSurfaceCreated.
                mVideoRendererView.onResume();
            }
            // In ad mode the player was only paused in onPause, so it resumes when still in a
            // playback state. Otherwise it replays its current path; the OpenGL check gates both
            // actions.
            if (isPlayingInstreamAd && !TextUtils.isEmpty(prerollAdTag)) {
            	Log.e(TAG, "this.isPlayingInstreamAd");
            	if (player != null && mVideoRendererView != null && mVideoRendererView.isUsingOpenGL()) {
                    if (player.isInPlaybackState()) {
                    	player.resume();
                    } else {
                    	loadingProgressBar(true);
                    	player.playVideo();
                    }
                }
                
			} else {
				loadingProgressBar(true);
				Log.e(TAG, "!this.isPlayingInstreamAd");
				// Main video was released in onPause, so it is restarted from videoPath here
				// rather than resumed.
				if (player == null) {
					initPlayer();
				}
				player.setVideoPath(videoPath);
				player.playVideo();
			}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Tells the next focus gain not to start playback; onResume owns the restart.
        isCallinBackground = true;
        try {
            if (networkConnectUIController != null) {
                networkConnectUIController.unregister();
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }
            // An ad is paused to keep its position, while main video is released and later
            // restarted from its path.
            if (isPlayingInstreamAd) {
            	Log.e(TAG, "this.pause");
            	player.pause();
            } else {
            	Log.e(TAG, "this.release");
				if (player != null) {
					player.release();
				}
			}
            if (mVideoRendererView != null) {
                mVideoRendererView.onPause();
                mVideoRendererView.setVisibility(View.GONE);
            }
            // The orientation listener is disabled and dropped so that it stops sending requests
            // while the fragment is in the background.
            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mOrientationListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkConnectUIController != null) {
            networkConnectUIController.onDestroy();
        }
        // Gives up audio focus so that other apps regain it, and stops further focus callbacks
        // into this fragment.
        if (mAm != null && afChangeListener != null) {
            mAm.abandonAudioFocus(afChangeListener);
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
        // Player and IMA are released and set to null, so later callbacks take their null paths.
        if (player != null) {
            player.release();
            player = null;
        }
        if (imaManager != null) {
            imaManager.destory();
            imaManager = null;
        }
        if (playerController != null) {
            playerController = null;
        }
    }

    private final void starOrientationtListener() {
        // lastPos starts at 0. A reading is ignored when it is under 45 or over 270 degrees from
        // the last accepted one. For example, from 0 a reading of 350 is ignored, and a reading of
        // 80 is accepted: |90-80|=10 selects the 90 band, requests landscape and sets lastPos to
        // 80.
        mOrientationListener = new OrientationEventListener(currentlyAssociatedActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            int lastPos = 0;

            @Override
            public void onOrientationChanged(int pos) {
                if (pos == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                if (Math.abs(lastPos - pos) < 45 || Math.abs(lastPos - pos) > 270) {
                    return;
                }
                int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                isLand = false;
                // The bands are checked in order, and a boundary value takes the first match: 135
                // is exactly 45 from 90, so it counts as landscape, not the 180 band. A reading in
                // no band, such as 20, falls back to portrait.
                if (isInRange(pos, 90)) {
                    orientation = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    isLand = true;
                } else if (isInRange(pos, 180)) {
                    orientation = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    isLand = false;
                } else if (isInRange(pos, 270)) {
                    orientation = Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    isLand = true;
                }
                lastPos = pos;
                currentlyAssociatedActivity.setRequestedOrientation(orientation);
            }
        };
        mOrientationListener.enable();
    }

    private boolean isInRange(int current, int pos) {
        // Inclusive 45-degree band around pos with no wrap-around, so 350 is 280 away from 70 and
        // does not match it.
        return (Math.abs(pos - current) <= 45);
    }

    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... extraValues) {
        if (event == PrironoPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);

        } else if (event == PrironoPlayerUIController.PlayerUIControllerViewEvent.LEARN_MORE) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.LEARN_MORE_BUTTON_CLICKED);
            // Learn-more reaches the player only when it is a PrironoPlayer, which is the plain
            // path or the path after an ad fetch failure.
            if (player instanceof PrironoPlayer) {
                ((PrironoPlayer) player).onLearnMore();
            }
        } else if (event == PrironoPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
        } else if (event == PrironoPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
        }
    }

    @Override
    public void onSurfaceCreated() {
        Log.e(TAG, "onSurfaceCreated()");
        if (player != null) {
            // A player still in a playback state means the surface came back after being hidden,
            // so playback is resumed rather than started again.
            if (player.isInPlaybackState()) {
            	System.err.println("onSurfaceCreated resume");
                loadingProgressBar(false);
                if (lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                }
                player.resume();
                
            } else {
                // On the ad path, the first surface starts the IMA agent instead of playing; the
                // ad later arrives through loadAd.
                if (!isFirst) {
                    isFirst = true;
                    // start initAdAgent
                    System.err.println("onSurfaceCreated isFrist");
                    if (imaManager != null) {
                        imaManager.initAdAgent(prerollAdTag);
                    }
                }
                else {
                	System.err.println("onSurfaceCreated playvideo");
                    loadingProgressBar(true);
                    // MAIN_VIDEO_PLAY is reported only outside ad mode, because ad state is
                    // reported from loadAd and the completion and error callbacks.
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
    public void onSizeChanged() {
        // Lets the network overlay lay itself out again after the renderer size changes.
        if (networkConnectUIController != null) {
            networkConnectUIController.onConfigurationChanged();
        }
    }

    @Override
    public void onPreViewStarted(AdaptivePlayer mediaplayer, long beforePrievewTime) {
    }

    @Override
    public void onPreViewStopped(AdaptivePlayer mediaplayer, long currentPosition) {
    }

    private void loadingProgressBar(final boolean isShow) {
        // Calls made before initView has found the bar do nothing. Posts run in the order they are
        // made, so the last show or hide call wins.
        if (null != loadingProgressBar) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void onPrepared(AdaptivePlayer mediaplayer) {
    	Log.e(TAG, "onPrepared()");
        loadingProgressBar(false);
        if (null != mediaplayer) {
            // When paused, the prepared stream is reset instead of started, so nothing plays in
            // the background; onResume starts it again.
            if (isPause) {
            	mediaplayer.reset();
            } else {
            	mediaplayer.resume();
            }
            // During an ad, IMA is told that playback began; for main video the controller is
            // enabled instead. If there is an ad but no imaManager, neither happens.
            if (imaManager != null && isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onPlay();
            } else if (!isPlayingInstreamAd) {
                playerController.enableUI();
            }
        }
    }

    @Override
    public void onCompletion(AdaptivePlayer mediaplayer) {
    	Log.e(TAG, "onCompletion()");
        // FIXME 内容视频播放到结尾
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);
            }
        } else if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
    }

    @Override
    public void onError(AdaptivePlayer mediaplayer, int what, int extra, int errorCode) {
    	Log.e(TAG, "onError()");
        // FIXME 播放错误
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode));
            }
        } else if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
        }
    }

    /**
     * 编码错误
     */
    @Override
    public void onCodedError(AdaptivePlayer mediaplayer, int what, int vaule) {
    	Log.e(TAG, "onCodedError()");
        // Same routing as onError, but no error code is passed to the listener.
        if (imaManager != null && isPlayingInstreamAd) {
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
            }
        } else if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
    }

    @Override
    public void onDRMError(AdaptivePlayer mediaplayer, int warningEvent, int errorCode) {
    	Log.e(TAG, "onDRMError()");
        // Always reported as a main-video error, even during an ad.
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
        }
    }

    @Override
    public void onSeekStart(AdaptivePlayer mediaplayer) {
    }

    @Override
    public void onSeekComplete(AdaptivePlayer mediaplayer) {
    }

    @Override
    public void onSeekError(AdaptivePlayer mediaplayer) {
    }

    /**
     * 请求音频焦点
     * 
     * @return 是否获得焦点
     */
    private boolean requestFocus() {
    	// Requests long-term focus on the music stream. Only a result equal to AUDIOFOCUS_GAIN
    	// returns true. It needs mAm, which initialize sets.
    	int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		Log.e(TAG, "requestFocus" + result);
    	return result == AudioManager.AUDIOFOCUS_GAIN;
    }

    /**
     * 音频焦点变化处理
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        	Log.e(TAG, "onAudioFocusChange" +focusChange);
            // On a short loss, main video is released, so a later gain restarts it from videoPath;
            // an ad is only paused and later resumed.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || 
            		focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (lifeCycleListener != null) {
                	if (!isPlayingInstreamAd) {
            			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
					} else {
						lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
					}
                }
                if (player != null && player.isInPlaybackState()) {
                	if (!isPlayingInstreamAd) {
                		player.release();
					} else {
                		player.pause();
					}
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				Log.e(TAG, "AUDIOFOCUS_GAIN");
                // A released player stays non-null, so a new player is built only after
                // updateVideo, onDestroy or an ad fetch failure has nulled it.
                if (player == null) {
                    initPlayer();
                }
                if (lifeCycleListener != null) {
                	if (!isPlayingInstreamAd) {
                		lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);
					} else {
						lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
					}
                }
                // When the gain follows onPause, this block is skipped and the flag is cleared
                // below, so onResume does the restart.
                if (player != null && !isCallinBackground) {
                	if (!isPlayingInstreamAd) {
                		loadingProgressBar(true);
	                	player.setVideoPath(videoPath);
	                	player.playVideo();
					} else {
						player.resume();
					}
                }
                if (isCallinBackground) {
                    isCallinBackground = false;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				Log.e(TAG, "AUDIOFOCUS_LOSS");
                // After a permanent loss focus is abandoned, so no more callbacks arrive until
                // requestFocus is called again.
                if (mAm != null) {
                    mAm.abandonAudioFocus(afChangeListener);
                }
                if (lifeCycleListener != null) {
                	if (!isPlayingInstreamAd) {
            			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
					} else {
						lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
					}
                }
                if (player != null && player.isInPlaybackState()) {
                	if (!isPlayingInstreamAd) {
                		player.release();
					} else {
						player.pause();
					}
                }
            }
        }
    };

    @Override
    public AdaptivePlayer getPlayer() {
        return player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP toggles the controller, and only while playing. Returning true consumes
        // every touch on the renderer, including those that do not toggle.
        if (null != event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && playerController != null) {
                        if (playerController.isShowing()) {
                            playerController.hide();
                        } else {
                            playerController.show();
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * 隐藏所有控制层
     */
    public void hideAllController() {
        // Disables rather than hides, so the controls stay unusable while loadAd plays an ad.
        if (playerController != null) {
            playerController.disableUI();
        }
    }

    @Override
    public void loadAd(String url) {
        // FIXME 加载预播片
    	Log.e(TAG, "loadAd()");
        loadingProgressBar(true);
        // The main position is recorded only when main video was playing, so a second ad load
        // keeps the first value.
        if (player != null && !isPlayingInstreamAd) {
            startTime = player.getPosition();
        }
        hideAllController();
        // If focus is denied, an ad error is reported and the flag stays as it was, so nothing
        // switches to ad mode.
        if (!requestFocus()) {
            // 请求焦点失败
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
            }
        } else {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START);
            }
            if (player != null) {
                // The flag is set before playVideo so that prepare, completion and error callbacks
                // for this URL go to IMA. The ad plays from 0 with DRM off and no subtitle.
                isPlayingInstreamAd = true;
                player.setDuration(0);
                player.setStartTime(0);
                player.toggleDRM(false);
                player.setVideoPath(url);
                player.setSubtitle(null);
                player.playVideo();
            }
        }
    }

    @Override
    public void playAd() {
        // FIXME 播放广告
    	Log.e(TAG, "playAd()");
    }

    @Override
    public void pauseAd() {
        // FIXME 暂停预播放广告
    	Log.e(TAG, "pauseAd()");
    }

    @Override
    public void stopAd() {
        // FIXME 播放完毕
    	Log.e(TAG, "stopAd()");
        // Only clears the flag; the main video is started by other paths such as onResume, focus
        // gain or onVideoAdFetchFailure.
        isPlayingInstreamAd = false;
    }

    @Override
    public void onFinishedVideoAd() {
        // FIXME 广告全部播放完毕
    	Log.e(TAG, "onFinishedVideoAd()");
        isPlayingInstreamAd = false;
    }

    @Override
    public void onVideoAdFetchSuccess() {
        // FIXME 广告数据获取成功

    }

    @Override
    public void onVideoAdFetchFailure() {
        // FIXME 广告数据获取失败
    	Log.e(TAG, "onVideoAdFetchFailure()");
        loadingProgressBar(true);
        isPlayingInstreamAd = false;
        // The player is always null after this block, so a new PrironoPlayer is always built on
        // the current renderer and the main path is played on it.
        if (player != null) {
            player.release();
            player = null;
        }
        if (player == null) {
            initPlayer();
        }
        player.setVideoPath(videoPath);
        player.playVideo();
    }

    @Override
    public int getPlayerDuration() {
        // FIXME 播放器总时长
        return isPause && isPlayingInstreamAd ? 60 : player == null ? 0 : player.getDuration();
    }

    @Override
    public int getPlayerCurrentPosition() {
        // TODO FIXME 播放器当前播放时长

        return isPause && isPlayingInstreamAd ? 10 : player == null ? 0 : player.getPosition();
    }

    @Override
    public int getAdDuration() {
        // FIXME 广告总时长
        return isPause && isPlayingInstreamAd ? 60 : player != null && isPlayingInstreamAd ? player.getDuration() : 0;
    }

    @Override
    public int getAdCurrentPosition() {
        // FIXME 当前广告播放时长
        return isPause && isPlayingInstreamAd ? 10 : player != null && isPlayingInstreamAd ? player.getPosition() : 0;
    }

    @Override
    public void onVideoAdsDataSendingRequest() {
        // FIXME 广告数据请求开始
    }

    @Override
    public void onVideoAdsDataResponese(boolean isSucceed) {
        // FIXME 广告数据请求响应
    }

    @Override
    public void onVideoAdsEventResponse(boolean isSuccess, int totalAds, int adPosition, int podIndex, double maxDuration) {
        // FIXME 广告事件响应
    }
}
