/*
 * Hosts a panoramic video player screen that reads playback settings from the fragment arguments,
 * stacks UI controllers over the player surface, and drives one PFPlayer through an ad phase and
 * then the main video. initialize extracts the metadata and may resolve a live URL first;
 * initialUIComponents then builds the controllers, and initIMA and initPlayer create the ad
 * manager and attach every view. On the first onSurfaceCreated of a video an IMA ad request starts
 * under a timeout, and a timeout or fetch failure leads to playMainVideo. Ads and main content
 * share the same player, and isPlayingInstreamAd decides how each player callback is routed. While
 * main content plays, CalMainVideoTime polls the position for watermarks, the next-episode prompt
 * and mirroring checks, and an optional timer sends heart beats whose reply can tear the player
 * down.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.cydara.media.player.panframe.PFPlayer;
import com.cydara.media.player.panframe.VRGesture;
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
 * Acts as listener for its own UI controllers, the player, the IMA manager, touches on the video
 * surface and HDMI and display state, so all these callbacks meet on the shared fields declared
 * through the class.
 */
public final class PanFramePlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener{

	/**
	 * Heart beat period: 5*60*1000 = 300,000 ms between timer runs, also sent with each heart beat
	 * request.
	 */
	public static final int HEART_BEAT_INTERVAL = 5*60*1000;
	/**
	 * Milliseconds the IMA ad request may take before imaVastHandler gives up on ads and starts
	 * the main video.
	 */
	public static final int IMA_TIME_OUT = 5000;
	/**
	 * Used when the bundle has no watermark_interval: 15*60*1000 = 900,000 ms between live
	 * watermarks.
	 */
	public static final int WATEMARK_DEFAULT_INTERVAL = 15*60*1000;
	/**
	 * Static, so one handler serves every instance; loadingProgressBar posts its visibility
	 * changes through it.
	 */
	public static final Handler mHandler = new Handler();
	private DisplayListener mDisplayListener;
	/**
	 * Drm type names used when the bundle carries no block_mirroring_list; each is compared with
	 * VideoPlayerFactory.getDrmTypeString(drmType) in extractBundledMetadate.
	 */
	public static final String [] DEFAULT_BLOCK_MIRRORING = new String[]{"mps","vmx","plain"};
	
	private ChapterUIController chapterUIController;
	private HdmiListener mHdmiListener;
	private View mVideoSurfaceView;
	private NetworkConnectUIController networkConnectUIController;
	private NextEpisodeUIController nextEpisodeUIController;
	private PFPlayer player;
	private LanlaZaPlayerUIController playerController;
	private SettingUIController settingUIController;
	private SharedPreferences sharedPreferences;
	private SubtitleUIController subtitleUIController;
	private TimeShiftPlayerUIController timeShiftPlayerUIController;
	private VRGesture vrGesture;
	private WatermarkUIController watemarkUIController;
	private boolean isLive = false;
	private int adSectionPassed = 0;
	private int currentAdSection = 0;
	/**
	 * False until the first onSurfaceCreated of a video, which uses it to start the ad request
	 * only once; initialize resets it for each video.
	 */
	private boolean isFrist = false;
	private boolean isLand = false;
	/**
	 * Tracks whether the next-episode panel is on screen so onProgressUpdate calls show or hide
	 * only when the state changes.
	 */
	private boolean shownNextEpisode = false;
	/**
	 * Remembers whether the host asked for the close button, so initialUIComponents can apply the
	 * same choice to freshly built live controllers.
	 */
	private boolean showClose = false;
	/**
	 * Live watermark clock: 0 means not started, -1 means a watermark is on screen and the wait is
	 * suspended, any other value is the start time of the current wait.
	 */
	private long mCurrentTimeMillis = 0L;
	private String storeFrontType = null;
	private boolean isDiscardAdBreak = false;
	
	public PanFramePlayerFragment() {
		super();
	}

	public PanFramePlayerFragment(TvbPlayerLifeCycleListener lifeCycleListener, TvbPlayerTrackingController trackingController) {
		super(lifeCycleListener, trackingController);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");
		isPause = false;
		if (player != null && player.isInPlaybackState()) {
			if (lifeCycleListener != null && !isPlayingInstreamAd) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			player.resume();
		}
		
		if (networkConnectUIController == null) {
			Log.e(TAG, "onResume(): controller == null, new NetworkConnectUIController");
			networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
		}
		
		if (networkConnectUIController != null) {
			Log.e(TAG, "onResume(): networkConnectUIController.register()");
			networkConnectUIController.register();
		}
		
		// The timer is created only when none exists, so repeated resumes never stack timers;
		// delay 0 makes the first beat go out at once.
		if (!isPlayingInstreamAd && heartbeatEnable) {
			Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
			if (heartBeatTimer == null) {
				heartBeatTimer = new Timer(true);
				heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
			}
		}
		
	}
	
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
		
		// Cancel and purge drop any queued beat; the field is nulled even if cancelling throws, so
		// onResume builds a new timer.
		if (heartBeatTimer != null) {
			Log.e(TAG, "onPause(): cancel heart beat task");
			try {
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e2) {
				heartBeatTimer = null;
			}
		}
		
		if(watemarkUIController != null){
			watemarkUIController.pauseWaterMark();
		}
		
		//cancel redirect video url task if in onPause state
		if (redirectVideoURLTask != null) {
			Log.e(TAG, "onPause(): cancel redirect video url task");
			try {
				redirectVideoURLTask.cancel(true);
				redirectVideoURLTask = null;
			} catch (Exception e2) {
				redirectVideoURLTask = null;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			
			isEnd = true;
			if (networkConnectUIController != null) {
				Log.e(TAG, "onDestroy(): networkConnectUIController.onDestroy()");
				networkConnectUIController.onDestroy();
			}
			
			if (mHdmiListener != null && getActivity() != null) {
				getActivity().unregisterReceiver(mHdmiListener);
				mHdmiListener = null;
			}
			
			if (mDisplayListener != null) {
				mDisplayListener.stopListener();
				mDisplayListener = null;
			}

			// Gives up the focus taken in requestFocus, using the same listener instance that
			// requested it.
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
			// An ad still playing is first reported to the ad callback as ended, then the manager
			// is destroyed and cleared.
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
				} catch (Exception e2) {
					heartBeatTimer = null;
				}
			}
			
			if(watemarkUIController != null){
				watemarkUIController.destoryWaterMark();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(boolean isLand) {
		this.isLand = isLand;
		if(player != null){
			try{
				player.onConfigurationChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Preview flag from the bundle key preview; when true, CalMainVideoTime pauses playback and
	 * reports SHARING_END once the position reaches the duration, and the next-episode panel is
	 * never shown.
	 */
	private boolean isShareMoment = false;
	private boolean shareEnable = false;
	private boolean isFromPush = false;
	private String memberToken = null;
	private String boss_id = null;
	private String memberId = null;
	private String uuid = null;
	
	private String adTag = null;
	
	@Override
	public void onViewEvent(ViewController.ViewEvent event, Object... extraValues) {
		if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON)  || (event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON) ) {
			trackingController.doTvbPlayerClickEventTracking("play btn clicked");
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON) || (event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON) 
				|| (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON)) {
			trackingController.doTvbPlayerClickEventTracking("pause btn clicked");
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
			// Remembered so the next onSeekComplete reports MAIN_VIDEO_PLAY once and clears the
			// flag.
			isPressPause = true;
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) || (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR)) {
			trackingController.doTvbPlayerClickEventTracking("seeked");
			// A seek bar event also calls resume on the player, so playback continues after the
			// user seeks.
			if (player != null) {
				player.resume();
			}
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) || (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD)) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) || (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD)) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) || (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY)) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
		}
		else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_FORWARD_DETECTED);
		}
		else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_BACKWARD_DETECTED);
		}
		else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_STAY) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_STAY_DETECTED);
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN) 
		|| (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN)) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE) 
		|| (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE)) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
		}
		else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CHAPTER) {
			// The controller is told the event is handled and disabled while the chapter panel is
			// open; ChapterUIController DONE or CHAPTER_ITEM re-enables it.
			playerController.onViewEventComplete(event);
			playerController.disableUI();
			chapterUIController.show();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED);
		}
		else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
			playerController.onViewEventComplete(event);
			playerController.disableUI();
			settingUIController.show();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
		}
		else if(event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SETTING){
			timeShiftPlayerUIController.onViewEventComplete(event);
			timeShiftPlayerUIController.disableUI();
			settingUIController.show();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
		}
		else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {
			// Closing settings re-enables both control bars, since the setting button may have
			// come from either of them.
			settingUIController.hide();
			playerController.enableUI();
			if (timeShiftPlayerUIController != null) {
				timeShiftPlayerUIController.enableUI();
			}
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
		}
		else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
		}
		else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION);
		}
		else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION);
		}
		else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE) {
			chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);
		}
		else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM) {
			chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);
		}
		else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);
		}
		else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHARE_BUTTON_CLICKED);
		}		
		else if (event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.VR_MODE) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.VR_MODE);
		}		
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON) {
			trackingController.doTvbPlayerClickEventTracking("play btn clicked");
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
			// Time-shift seek events pass the controller's extra values on unchanged.
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_BACKWARD_DETECTED, extraValues);
		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_FORWARD_DETECTED, extraValues);
		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_STAY_DETECTED, extraValues);
		}
		else if ((event == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING) || (event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING) || (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING)) {
			if (subtitleUIController != null) {
				subtitleUIController.clearCaptionString();
			}
		}
	}
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_video_player_base_pf;
	}
	
	
	@Override
	public void updateVideo(Bundle args) {
		if (player != null &&  mVideoSurfaceView != null) {
			((ViewGroup) getView()).removeView(mVideoSurfaceView);
			mVideoSurfaceView = null;
		}

		if (mHdmiListener != null && getActivity() != null) {
			getActivity().unregisterReceiver(mHdmiListener);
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
		
		if(watemarkUIController != null){
			watemarkUIController.destoryWaterMark();
		}
		
		if (subtitleUIController != null) {
			 ((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
		}
		
    	if (playerController != null) {
    		((ViewGroup) getView()).removeView(playerController.getContainerView());	 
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
    	
    	if(timeShiftPlayerUIController != null){
    		((ViewGroup) getView()).removeView(timeShiftPlayerUIController.getContainerView());
    	}
    	if (vrGesture != null) {
    		((ViewGroup) getView()).removeView(vrGesture);
    	}
    	// Nulling these makes initialUIComponents build fresh controllers, since playerController
    	// is only created there when null.
    	watemarkUIController = null;
    	nextEpisodeUIController = null;
    	timeShiftPlayerUIController = null;
    	playerController = null;
    	vrGesture = null;
    	showClose = false;
    	// Mirroring blocking is recomputed from the new bundle, and extractBundledMetadate only
    	// ever sets it to true.
    	isBlockMirroring = false;
    	
		if (heartBeatTimer != null) {
			Log.e(TAG, "updateVideo(): cancel heart beat task");
			try {
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e2) {
				heartBeatTimer = null;
			}
		}

		// When the fragment has arguments, putAll updates them in place and initialize reads the
		// merged values; keys missing from args keep their earlier values. With no arguments the
		// new bundle is never attached, so initialize's own extract receives null and does
		// nothing, which is why extracting here first is needed in that case.
		Bundle currentBundle = getArguments();
		if (currentBundle == null)    currentBundle = new Bundle();
		currentBundle.putAll(args);
		if (getArguments() == null)    extractBundledMetadate(currentBundle);
		initialize();
		
	}

	/**
	 * Cached pool so each CalMainVideoTime runs on its own thread rather than queuing behind other
	 * AsyncTasks.
	 */
	private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool(); 
	
	@Override
	public void changeVideoChannel(String mtitle, String murl) {
		if (!isPlayingInstreamAd && player != null) {
			if(hls_version>2){
				if(settingUIController != null){
					settingUIController.setAudio(mtitle);
				}
				audio_language = murl;
				player.setAudioLanguage(murl);
			}else{
				int mLastPosition = player.getPosition();
				dubbing = mtitle;
				videoUrl = murl;
				loadingProgressBar(true);
				if(lifeCycleListener!=null){
		    		lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);	
		    	}
				player.release();
				// A reload always plays main content, so the ad flag is cleared and Conviva is
				// told before playback restarts.
				isPlayingInstreamAd = false;
				ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
				// A negative or zero duration from the bundle is passed to the player as 0.
				player.setDuration(duration>0?duration:0);
				player.toggleVMXEnv(vmx_env);
				player.toggleDRM(isDrm);
				player.toggleMPS(isMps);
				player.setStartTime(mLastPosition);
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
	
	@Override
	public void changeSubtitle(String mtitle, String murl) {
		if (!isPlayingInstreamAd && player != null) {
			subtitle = mtitle;
			subtitles = murl;
			
			if (settingUIController != null) {
				settingUIController.setSubtitle(subtitle);
			}
			
			System.err.println("subtitle hls_version"+hls_version+"  is_ttml"+is_ttml+"  newUrl"+murl);

			if(hls_version>2 && !is_ttml){
				player.setSubtitleLanguage(murl);
			}else{
				player.switchSubtitle(murl);
			}
		}
	}

	@Override
	public void changeQuality(String mtitle, String murl) {
		if (!isPlayingInstreamAd && player != null) {
			int mLastPosition = player.getPosition();
			quality = mtitle;
			videoUrl = murl;
			loadingProgressBar(true);
			if(lifeCycleListener!=null){
	    		lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);	
	    	}
			player.release();
			isPlayingInstreamAd = false;
			ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
			player.setDuration(duration>0?duration:0);
			player.toggleVMXEnv(vmx_env);
			player.toggleDRM(isDrm);
			player.toggleMPS(isMps);
			player.setStartTime(mLastPosition);
			player.setVideoPath(videoUrl);
			if (settingUIController != null) {
				settingUIController.setQuality(quality);
			}
			if (subtitles != null) {
				if(hls_version>2 && !is_ttml){
					player.setSubtitle(null);
				}else{
					player.setSubtitle(subtitles);
				}
				
			}
			player.playVideo();
		}
	}

	@Override
	public void changeVideoChannelTitle(String mtitle) {
		if (settingUIController != null) {
			settingUIController.setAudio(mtitle);
		}
	}

	@Override
	public void changeSubtitleTitle(String mtitle) {
		if (settingUIController != null) {
			settingUIController.setSubtitle(mtitle);
		}
	}

	@Override
	public void changeQualityTitle(String mtitle) {
		if (settingUIController != null) {
			settingUIController.setQuality(mtitle);
		}
	}

	@Override
	public void updateUI(VideoPlayerUIComponent component, Object... vaule) {
		if (component != null && vaule != null) {
			if (component == VideoPlayerUIComponent.TITLE) {
				String title = "";
				if (vaule.length > 0 && (vaule[0] instanceof String) ) {
					title = (String) vaule[0];
				}
				if(timeShiftPlayerUIController != null && duration>0){
					timeShiftPlayerUIController.setTitle(title, true);
				}else if(playerController != null){
					playerController.setTitle(title, true);
				}
			}
		}
	}

	@Override
	public void forceStop() {
		isEnd = true;
		if(lifeCycleListener != null){
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}
		if(player != null){
			player.release();
		}
	}

	@Override
	public void setUIStatus(VideoPlayerUIComponent component, DisplayStatus status) {
		if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
			if (playerController != null) {
				playerController.setViewStatus(component, status);
			}
		} else if (component == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER) {
			if (timeShiftPlayerUIController != null) {
				timeShiftPlayerUIController.setViewStatus(component, status);
			}
		} else if(component == VideoPlayerUIComponent.SETTING_UICONTROLLER){
			if (settingUIController != null) {
				settingUIController.setViewStatus(component, status);
			}
			if(status == DisplayStatus.SHOW_SETTING){
				if (playerController != null) {
					playerController.disableUI();
				}
				if (timeShiftPlayerUIController != null) {
					timeShiftPlayerUIController.disableUI();
				}
			}else{
				if (playerController != null) {
					playerController.enableUI();
				}
				if (timeShiftPlayerUIController != null) {
					timeShiftPlayerUIController.enableUI();
				}
			}
		}
	}

	@Override
	public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
		if (viewEvent instanceof LanlaZaPlayerUIController.PlayerUIControllerViewEvent) {
			if (playerController != null) {
				playerController.setViewVisibility(viewEvent, visibility);
			}
			if(viewEvent == LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE){
				if(visibility == View.VISIBLE){
					showClose = true;
				}else{
					showClose = false;
				}
			}
			
		}else if(viewEvent instanceof TimeShiftPlayerUIController.PlayerUIControllerViewEvent){
			if(timeShiftPlayerUIController != null){
				timeShiftPlayerUIController.setViewVisibility(viewEvent, visibility);
			}
			if(viewEvent == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE){
				if(visibility == View.VISIBLE){
					showClose = true;
				}else{
					showClose = false;
				}
			}
		}
	}

	@Override
	protected void initialize() {
		sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		mAm = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		currentlyAssociatedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isFrist = false;
		isEnd = false;
		// Every video starts in the ad phase, as on the first one, until playMainVideo or an
		// ad-failure path clears it.
		isPlayingInstreamAd = true;
		
		// Receivers from a previous video are removed first so the same kind of listener is never
		// registered twice.
		if (mHdmiListener != null && getActivity() != null) {
			getActivity().unregisterReceiver(mHdmiListener);
			mHdmiListener = null;
		}
		
		if (mDisplayListener != null) {
			mDisplayListener.stopListener();
			mDisplayListener = null;
		}
		
		mHdmiListener = new HdmiListener();
		IntentFilter hdmiFilter = new IntentFilter();
		hdmiFilter.addAction(HdmiListener.ACTION_HDMI_PLUGGED);
		hdmiFilter.addAction(HdmiListener.ACTION_HDMI_HW_PLUGGED);
		mHdmiListener.setUpdateHdmiStateListenner(this);
		getActivity().registerReceiver(mHdmiListener, hdmiFilter);
		
		mDisplayListener = new DisplayListener(getActivity());
		mDisplayListener.setUpdateDisplayStateListener(this);
		mDisplayListener.startListener();
		
		extractBundledMetadate(getArguments());
		
		// live streams that are not m3u8 links are resolved to their real url first
		if (isLive && !videoPath.contains("m3u8")) {
			// The lookup URL is videoPath with ?feed appended; the callback replaces videoPath and
			// builds the UI only if the fragment view still exists, otherwise it reports
			// INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER.
			handleRedirectVideoURL(new RedirectHandler() {
				@Override
				public void onRedirect(String newUrl) {
					videoPath = newUrl;
					if (PanFramePlayerFragment.this.getView() == null) {
						if (lifeCycleListener != null) {
							lifeCycleListener.onTvbPlayerError(PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
						}
					} else {
						initialUIComponents(PanFramePlayerFragment.this.getView());
					}
				}
			}, videoPath + "?feed");
		} else {
			initialUIComponents(getView());
		}
	}

	private String videoPath = null;
	private int startTime = 0;
	private int duration = 0;
	private String episodeName = null;
	private int episodeNumber = 0;
	private String programmeName = null;
	private String nextEpisodeName = null;
	private String nextEpisodeThumbnailUrl = null;
	private long live_event_startTime = 0L;

	/***************
	 * hls paremeter
	 *************/
	private int hls_version;                   //default is hls2
	private String audio_language = null;
	private String subtitle_language = null;
	private String vmx_env = null;
	private boolean isDrm = false;
	private boolean isMps = false;
	private String conviva_assetName = null;
	private String conviva_playerName = null;
	private String conviva_viewerId = null;
	private String conviva_customer_key = null;
	private HashMap<String, String> conviva_tags = null;
	private boolean watermarkEnable = false;
	private boolean heartbeatEnable = false;
	private boolean enableConviva = false;
	private boolean testConviva = false;
	private boolean isCallinBackground = false;
	private String title = null;
	private boolean isSoftWare = false;
	private VideoPlayerFactory.DrmType drmType;
	
	/**
	 * Drm type names for which main playback is refused while an external display is detected,
	 * unless the device is an STB.
	 */
	private String [] block_mirroring_list;
	
	//vr  mode
	private int vr_mode = 0;
	
	
	/**
	 * Receives the message showWatermark posts 15 s after a watermark appears: hides it and
	 * restarts the live clock from now, so the next live watermark comes watemark_interval after
	 * this hide.
	 */
	private Handler watermarkDisplayHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(watemarkUIController != null){
				watemarkUIController.hide();
			}
			mCurrentTimeMillis = System.currentTimeMillis();
		}
		
	};
	
	
	@Override
	protected void extractBundledMetadate(Bundle bundle) {
		if (bundle != null) {
			videoPath = bundle.getString("video_path", "");
			isLive = bundle.getBoolean("is_live", false);
			isShareMoment = bundle.getBoolean("preview", false);
			isFromPush = bundle.getBoolean("is_from_push", false);
			memberToken = bundle.getString("member_token");
			boss_id = bundle.getString("boss_id");
			memberId = bundle.getString("member_id");
			uuid = bundle.getString("uuid");
			adTag = bundle.getString("ad_tag", "");
			title = bundle.getString("title", "");
			
			isSoftWare = bundle.getBoolean("software_decode");
			hls_version = bundle.getInt("hls_version", 2);
			duration = bundle.getInt("duration", 0);
			vmx_env = bundle.getString("vmx_env", "prod");
			isDrm = bundle.getBoolean("is_drm", false);
			
			try{
				drmType   = (VideoPlayerFactory.DrmType) bundle.getSerializable("drm_type");
			} catch  (Exception e) {
				e.printStackTrace();
			}
			
			// isMps: VMX gives false, MPS gives true, any other drm type follows is_drm, and no
			// drm type gives false.
			if (drmType != null ) {
				if(drmType!= null && drmType ==  VideoPlayerFactory.DrmType.VMX){
					isMps =false;
				}else if(drmType ==  VideoPlayerFactory.DrmType.MPS) {
					isMps = true;
				}else {
					if (isDrm) {
						isMps = true;
					} else {
						isMps = false;
					}
				}
			}else{
				isMps =false;
			}
			
			audio_language = bundle.getString("audio_language");
			subtitle_language = bundle.getString("subtitle_language");

			quality = bundle.getString("default_quality");
			subtitle = bundle.getString("default_subtitle");
			dubbing = bundle.getString("default_dubbing");

			watermarkEnable = bundle.getBoolean("watermark_enable", false);
			heartbeatEnable = bundle.getBoolean("heartbeat_enable", false);
			shareEnable = bundle.getBoolean("share_enable", false);

			watemark_interval = bundle.getInt("watermark_interval", WATEMARK_DEFAULT_INTERVAL);
			
			storeFrontType = bundle.getString("STORE_FONT");

			live_event_startTime = bundle.getLong("live_event_start_time", 0L);
			
			block_mirroring_list = bundle.getStringArray("block_mirroring_list");
			if(block_mirroring_list == null ){
				block_mirroring_list = DEFAULT_BLOCK_MIRRORING;
			}
			
			vr_mode = bundle.getInt("vr_mode",0);
			
			
			// block mirroring if the drm type is in the block list
			if(block_mirroring_list!=null){
				// Each list entry is compared with equals against the drm type name; a match sets
				// isBlockMirroring, which stays set until updateVideo clears it.
				String type  = VideoPlayerFactory.getDrmTypeString(drmType);
				for(String ts : block_mirroring_list){	
					if(ts.equals(type)){
						isBlockMirroring = true;
						break;
					}
				}
			}
			
			
			if (!isLive) {
				startTime = bundle.getInt("start_time", 0);
				int sec = (int) (Math.random()*20) + 1 - 10; // random offset between -9s and 10s
				// The offset shifts the second VOD watermark in onProgressUpdate; for example sec
				// = -3 gives -3000 ms.
				milliSecWatermark = sec * 1000;
				episodeName = bundle.getString("episode_name", "");
				episodeNumber = bundle.getInt("episode_number", 0);
				programmeName = bundle.getString("programme_name", "");
				nextEpisodeName = bundle.getString("next_episode_name", null);
				nextEpisodeThumbnailUrl = bundle.getString("next_episode_thumbnail_url", null);
				subtitles = bundle.getString("subtitle", "");
				is_ttml = bundle.getBoolean("is_ttml", false);
				breakPointList = bundle.getIntegerArrayList("break_point_list");
				adrollSequenceList = bundle.getIntegerArrayList("adroll_sequence_list");
				
				chapterMarkList = bundle.getParcelableArrayList("chapter_mark_list");
				try {
					// A missing audio_channel_list becomes an empty string, which JSONArray
					// rejects; the exception is printed and audioChannel keeps its previous value.
					audioChannel = new JSONArray(bundle.getString("audio_channel_list", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
				startTime = 0;
				subtitles = null;
			}

			System.err.println("subtitle 22 live" + isLive + " subtitles:" + subtitles + "  subtitle_language:"+subtitle_language);
		   
			//conviva
			enableConviva = bundle.getBoolean("enable_conviva", false);
			testConviva = bundle.getBoolean("test_conviva", false);
			conviva_assetName = bundle.getString("conviva_asset_name");
			conviva_playerName = bundle.getString("conviva_player_name");
			conviva_viewerId = bundle.getString("conviva_viewer_id");
			conviva_tags = (HashMap<String, String>) bundle.getSerializable("conviva_tags");
			conviva_customer_key = bundle.getString("conviva_customer_key");

			// Conviva is configured and initialised on every extraction, including each one
			// triggered by updateVideo.
			ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
			convivaManager.setEnabled(enableConviva);
			convivaManager.setTest(testConviva);
			convivaManager.setCustomerKey(conviva_customer_key);
			convivaManager.init();

			String cdnName;
			// The CDN name reported to Conviva comes from two known substrings of videoPath,
			// falling back to OTHER.
			if(videoPath!=null && videoPath.contains("edgeware")){
				cdnName = "INHOUSE";
			}else if(videoPath!=null && videoPath.contains("akamai")){
				cdnName = "AKAMAI";
			}else{
				cdnName = "OTHER";
			}
			convivaManager.setConvivaContentInfo(conviva_assetName, videoPath, isLive, conviva_playerName, 
					conviva_viewerId, cdnName, conviva_tags);

		}
	}
	

	
	@Override
	protected void initialUIComponents(View view) {
		loadingProgressBar = (ProgressBar)view.findViewById(R.id.loading);
        loadingProgressBar.setIndeterminate(true);
		loadingProgressBar(true);
		
		if (playerController == null) {
			playerController = new LanlaZaPlayerUIController(currentlyAssociatedActivity);
		}
		playerController.setViewEventListener(this);
		
		settingUIController = new SettingUIController(currentlyAssociatedActivity);
		settingUIController.setViewEventListener(this);
		settingUIController.setSettingValue(quality, dubbing, subtitle);
		
		chapterUIController = new ChapterUIController(currentlyAssociatedActivity);
		chapterUIController.setViewEventListener(this);
		if (!isLive) {
			chapterUIController.setData(chapterMarkList);
		}
		
		// With no chapter marks the chapter button is hidden; for live the list is never passed to
		// the chapter controller.
		if ((chapterMarkList == null || chapterMarkList.isEmpty()) && playerController != null) {
			playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CHAPTER, View.GONE);
		}
		
		// The next-episode panel exists only when a next episode name was supplied, and is filled
		// only for VOD.
		if (nextEpisodeName != null) {
			nextEpisodeUIController = new NextEpisodeUIController(currentlyAssociatedActivity);
			nextEpisodeUIController.setViewEventListener(this);
			if(!isLive){
				nextEpisodeUIController.setNextEpisodeValue(nextEpisodeName, nextEpisodeThumbnailUrl != null ? nextEpisodeThumbnailUrl : "");
			}
		}
		
		watemarkUIController = new WatermarkUIController(currentlyAssociatedActivity);
		if(watermarkEnable){
			// The watermark shows boss_id when it is non-empty, otherwise the member token; with
			// watermarks disabled no value is set.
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
		
		vrGesture = new VRGesture(currentlyAssociatedActivity);
		
		// Live layout: below hls_version 4 the settings panel is emptied and hidden and the
		// setting button removed; play, pause, seek bar, chapter and share are hidden for every
		// live stream.
		if(isLive){
			if (settingUIController != null && hls_version < 4) {
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.GONE);			
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.GONE);
				settingUIController.hide();
			}
			chapterUIController.hide();
			if (nextEpisodeUIController != null) {
				nextEpisodeUIController.hide();
			}
			

			if (playerController != null) {
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CHAPTER, View.GONE);
				if(showClose){
					playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE, View.VISIBLE);
				}else{
					playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CLOSE, View.GONE);
				}
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON, View.GONE);
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON, View.GONE);
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SETTING, hls_version < 4 ? View.GONE : View.VISIBLE);
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE, View.GONE);
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR, View.GONE);
			}
			
			// A positive duration on a live stream means a time-shift window: the time-shift bar
			// replaces the main bar, which is disabled and hidden, and all setting entries are
			// shown.
			if(duration>0){
				timeShiftPlayerUIController = new TimeShiftPlayerUIController(currentlyAssociatedActivity);
				timeShiftPlayerUIController.setViewEventListener(this);		
				if (timeShiftPlayerUIController != null) {
					if(showClose){
						timeShiftPlayerUIController.setViewVisibility(TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE, View.VISIBLE);
					}else{
						timeShiftPlayerUIController.setViewVisibility(TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE, View.GONE);
					}
				}
				if (playerController != null) {
					playerController.disableUI();
					playerController.hide();
				}
				if (settingUIController != null) {
					settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.VISIBLE);
					settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.VISIBLE);
					settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.VISIBLE);			
					settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.VISIBLE);
				}
			}
		}
		
		if (shareEnable) {
			if(playerController!=null){
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE, View.VISIBLE);
			}
		} else {
			if(playerController != null){
				playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE, View.GONE);
			}
		}
		
		// vr player only shows the vr mode button
		if(playerController!=null){
			playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.CHAPTER, View.GONE);
			playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SHARE, View.GONE);
			playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.SETTING, View.GONE);
			playerController.setViewVisibility(LanlaZaPlayerUIController.PlayerUIControllerViewEvent.VR_MODE, View.VISIBLE);
		}
		
		// IMA is created before the player so imaManager is already set when onSurfaceCreated
		// checks it to start the ad request.
		initIMA();
		initPlayer(view);
	}
	
	/**
	 * Creates the IMA manager that reports back through the AdPlayerControl methods of this
	 * fragment and draws its ad UI inside the fragment root view.
	 */
	private void initIMA() {
		imaManager = new IMAManager(getActivity());
		imaManager.setAdPlayerControl(this);
		imaManager.setAdUiContainer((ViewGroup) (getView()));

		// Sets the ad sites for Ad report
		imaManager.setAdSite("app.player.example");
	}
	
	/**
	 * Reuses the existing player instance if there is one, applies decoding, DRM and account
	 * settings, hands it to each controller, then stacks the views on the root. Views added later
	 * draw above earlier ones, so the surface is at the bottom and the time-shift bar on top.
	 */
	private void initPlayer(View view) {
		if (player == null) {
			player = new PFPlayer(currentlyAssociatedActivity);
		}
		player.setSoftWare(isSoftWare);
		player.toggleVMXEnv(vmx_env);
		player.toggleDRM(isDrm);
		player.toggleMPS(isMps);
		if (playerController != null) {
			player.setPlayerController(playerController);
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
		if(timeShiftPlayerUIController != null){
			timeShiftPlayerUIController.setTitle(title);
			timeShiftPlayerUIController.setVodLiveStartTime(live_event_startTime);
		}
		if (chapterUIController != null) {
			chapterUIController.setAdaptivePlayer(player);
		}
		if (settingUIController != null) {
			settingUIController.setAdaptivePlayer(player);
		}
		if(watemarkUIController != null){
			watemarkUIController.setAdaptivePlayer(player);
		}
		if (networkConnectUIController != null) {
			Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
			networkConnectUIController.setAdaptivePlayer(player);
		}
		// The player's surface view is the touch target; onTouch decides between VR gestures and
		// toggling the controls.
		mVideoSurfaceView = player.getSurface();
		mVideoSurfaceView.setOnTouchListener(this);
		((ViewGroup) view).addView(mVideoSurfaceView);
		
		
		if (subtitleUIController != null) {
			subtitleUIController.setAdaptivePlayer(player);
		}
		
		if (subtitleUIController != null) {
			((ViewGroup) view).addView(subtitleUIController.getContainerView());
		}
		
		if (playerController != null) {
			 ((ViewGroup) view).addView(playerController.getContainerView());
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
		
		
		if (vrGesture != null) {
			((ViewGroup) view).addView(vrGesture);
		}
		
		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.setAdaptivePlayer(player);
			((ViewGroup) view).addView(nextEpisodeUIController.getContainerView());
		}
		
		if(timeShiftPlayerUIController != null){
			((ViewGroup) view).addView(timeShiftPlayerUIController.getContainerView());
		}

		// Called after every view is attached, so any surface callback finds the controllers in
		// place.
		player.surfaceCreated();
		
	}

	/**
	 * Set by the HDMI and display listeners; together with isBlockMirroring they stop main
	 * playback on non-STB devices.
	 */
	private boolean isHdmi = false;
	private boolean isMutilDisplay = false;
	private boolean isPause = false;
	private boolean isPressPause = false;
	/**
	 * Set by onDestroy and forceStop and cleared by initialize; while set, onPrepared releases the
	 * stream instead of playing it.
	 */
	private boolean isEnd = false;
	private boolean is_ttml = false;
	private boolean isBlockMirroring = false;	
	
	private ArrayList<Integer> breakPointList = null;
	private ArrayList<Integer> adrollSequenceList = null;
	private ArrayList<? extends Parcelable> chapterMarkList = null;
	private JSONArray audioChannel = null;
	private IMAManager imaManager = null;
	/**
	 * Decides whether player callbacks belong to an ad or to the main video; it starts true so the
	 * first prepared stream counts as ad phase.
	 */
	private boolean isPlayingInstreamAd = true;
	/**
	 * Message 0 is the IMA timeout posted in onSurfaceCreated; when it fires the ad manager is
	 * dropped and the main video starts. loadAd and onVideoAdFetchFailure remove it so it cannot
	 * fire later.
	 */
	public Handler imaVastHandler = new Handler() {		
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
	 * Starts the main stream on the shared player after reporting MAIN_VIDEO_START. Audio focus
	 * must be granted first; then playback goes ahead unless an external display is attached with
	 * a blocked drm type on a non-STB device. startTime holds either the bundle value or the
	 * position loadAd saved at an ad break.
	 */
	private void playMainVideo() {
		if (lifeCycleListener != null) {
    		lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);	
    	}
		loadingProgressBar(true);
		if (!requestFocus()) {
			if(lifeCycleListener != null){
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
			}
		} else {
				// Precedence makes this (no HDMI and no second display) or not blocked or STB; for
				// example HDMI attached with a blocked drm type on a phone fails all three and
				// reports EXTERNAL_SCREEN_NOT_SUPPORT.
				if (!isHdmi && !isMutilDisplay || !isBlockMirroring || VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
					isPlayingInstreamAd = false;
					ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
					if (player != null) {
						player.setMode(vr_mode);
						player.setDuration(duration > 0 ? duration : 0);
						player.toggleVMXEnv(vmx_env);
						player.toggleDRM(isDrm);
						player.toggleMPS(isMps);
						player.setStartTime(startTime);
						player.setVideoPath(videoUrl);
						player.setVideoAudioText(audio_language, subtitle_language);
						player.setUserToken(memberToken);
						player.setStoreFrontType(storeFrontType);
						if (subtitles != null) {
							// In-stream subtitles travel with the stream, so only TTML or older
							// HLS get a side-loaded subtitle URL.
							if(hls_version>2 && !is_ttml){
								player.setSubtitle(null);
							}else{
								player.setSubtitle(subtitles);
							}
						}
						player.playVideo();
					}
				} else {
					if (lifeCycleListener != null) {
						lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
						lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.EXTERNAL_SCREEN_NOT_SUPPORT));
					}
				}
		}
	}
	
	@Override
	public void onSurfaceCreated() {
		Log.e(TAG, "onSurfaceCreated()");
		if (player != null) {
			if (player.isInPlaybackState()) {
				System.err.println("onSurfaceCreated resume");
				if(lifeCycleListener!=null && !isPlayingInstreamAd){
		    		lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);	
		    	}
				player.resume();
				if(timeShiftPlayerUIController != null){
					timeShiftPlayerUIController.play();
				}
			} else {
				if (!isFrist) {
					isFrist = true;
					System.err.println("onSurfaceCreated isFrist");
					videoUrl = videoPath;
					if (imaManager != null) {
						// ima vast timeout
						if (imaVastHandler != null) {
							// Removing any pending timeout first keeps a single timeout running
							// per request.
							imaVastHandler.removeMessages(0);
							imaVastHandler.sendEmptyMessageDelayed(0, IMA_TIME_OUT);
						}
						imaManager.initAdAgent(adTag);
					}
				} else {
					System.err.println("onSurfaceCreated playvideo");
					loadingProgressBar(true);
					if(lifeCycleListener!=null && !isPlayingInstreamAd){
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
	public void onPreViewStarted(AdaptivePlayer player, long duration) {
		if(lifeCycleListener !=null){
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STARTED, duration);
		}
	}

	@Override
	public void onPreViewStopped(AdaptivePlayer player, long duration) {
		if(lifeCycleListener !=null){
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STOPPED, duration);
		}
	}

	@Override
	public void onSizeChanged() {
		if(chapterUIController != null){
			chapterUIController.onConfigurationChanged();
		}
		
		if (settingUIController != null) {
			settingUIController.onConfigurationChanged();
		}

		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.onConfigurationChanged();
		}
		
		if(watemarkUIController != null){
			watemarkUIController.onConfigurationChanged();
		}
		
		if (networkConnectUIController != null) {
			Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
			networkConnectUIController.onConfigurationChanged();
		}
		
		if(timeShiftPlayerUIController != null){
			timeShiftPlayerUIController.onConfigurationChanged();
		}
	}

	/**
	 * Changes visibility by posting a runnable to mHandler rather than setting it inline, so it
	 * runs on the handler's thread whoever calls it; a null bar is ignored.
	 */
	private void loadingProgressBar(final boolean isShow){
		if (loadingProgressBar != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					int loadingVisibility = View.GONE;
					if (isShow) {
						loadingVisibility = View.VISIBLE;
					}
					loadingProgressBar.setVisibility(loadingVisibility);
				}
			});
		}
	}
	
	@Override
	public void onPrepared(AdaptivePlayer player) {
		if (trackingController != null) {
			trackingController.doTvbPlayerVideoTracking("video prepared");
		}
		
		loadingProgressBar(false);
		isCallinBackground = false;
		
		// These checks use the callback's player argument, which shadows the field of the same
		// name.
		if (player != null) {
			if (isEnd) {
				if (player != null) {
					player.release();
				}
			} else {
				if (!isPause) {
					player.resume();
				}
				
				if(lifeCycleListener != null && !isPlayingInstreamAd){
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				
				if (imaManager != null && isPlayingInstreamAd) {
					imaManager.getAdPlayerCallback().onPlay();
				} else if(!isPlayingInstreamAd){
					
					if(watemarkUIController != null && watermarkEnable){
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
					if (timeShiftPlayerUIController != null) {
						timeShiftPlayerUIController.enableUI();
					}
					// From API 11 AsyncTask.execute runs tasks one at a time, so the pool executor
					// lets progress polling run alongside other tasks.
					if (Build.VERSION.SDK_INT > 10) {
						new CalMainVideoTime().executeOnExecutor(FULL_TASK_EXECUTOR);
					} else {
						new CalMainVideoTime().execute();
					}
				}
			}
		}
	}

	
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

	@Override
	public void onError(AdaptivePlayer player, int arg1, int arg2, int errorCode) {
		System.err.println("onError" + errorCode);
		// A failed pre-roll keeps the player, which plays the main video next.
		if (this.player != null && !isPlayingInstreamAd) {
			this.player.release();
			this.player = null;
		}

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

	@Override
	public void onDRMError(AdaptivePlayer player, int warningEvent, int errorCode) {
		if (trackingController != null) {
			trackingController.doTvbPlayerVideoTracking("video end");
		}
		
		if(lifeCycleListener != null){
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode));
    	}
	}
	
	
	@Override
	public void onUpdateHdmiState(boolean state) {
		this.isHdmi = state;
	}

	@Override
	public void onUpdateDisplayState(boolean state) {
		this.isMutilDisplay = state;
	}

	@Override
	public void onSeekStart(AdaptivePlayer player) {
		loadingProgressBar(true);
	}

	@Override
	public void onSeekComplete(AdaptivePlayer player) {
		loadingProgressBar(false);
		
		if (isPressPause) {
			if(lifeCycleListener != null && !isPlayingInstreamAd){
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			isPressPause = false;
		}
	}

	@Override
	public void onSeekError(AdaptivePlayer player) {
		if(lifeCycleListener != null){
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10007));
		}
		if (timeShiftPlayerUIController != null) {
			timeShiftPlayerUIController.seekToRealTime();
		}
	}
	
	/**
	 * Clears captions and hides every overlay before an ad; the main bar is disabled rather than
	 * hidden.
	 */
	public void hideAllController(){
		if (subtitleUIController != null) {
			subtitleUIController.clearCaptionString();
		}		
		if (playerController != null) {
			playerController.disableUI();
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

	@Override
	public void loadAd(String videoAdUrl) {
		Log.e(TAG, "loadAd()");
		
		if (imaVastHandler != null) {
			imaVastHandler.removeMessages(0);
		}
		
		loadingProgressBar(true);
		if (player != null && !isPlayingInstreamAd) {
			startTime = player.getPosition();
		}
		if(watemarkUIController != null){
			watemarkUIController.pauseWaterMark();
		}
		hideAllController();
		if (!requestFocus()) {
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(MediaPlayerError.AUDIOFOCUS_REQUEST_FAILED));
			}
		} else {
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START);
			}
			ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
			if(convivaManager.isCreated()){
				convivaManager.pauseMonitor();
			}
			if (player != null) {
				isPlayingInstreamAd = true;
				convivaManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
				// Ads start from 0 with no duration hint, DRM turned off and no subtitle.
				player.setDuration(0);
				player.setStartTime(0);
				player.toggleDRM(false);
				player.setVideoPath(videoAdUrl);
				player.setSubtitle(null);
				player.playVideo();
			}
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

	@Override
	public void onFinishedVideoAd() {
		Log.e(TAG, "onFinishedVideoAd()");
		isPlayingInstreamAd = false;
	}

	@Override
	public void onVideoAdFetchSuccess() {
		Log.e(TAG, "onVideoAdFetchSuccess()");
	}

	@Override
	public void onVideoAdFetchFailure() {
		Log.e(TAG, "onVideoAdFetchFailure()");
		if (imaVastHandler != null) {
			imaVastHandler.removeMessages(0);
		}
		
		isPlayingInstreamAd = false;
		playMainVideo();
	}

	
	@Override
	public int getPlayerDuration() {
		
		if(isPause && isPlayingInstreamAd){
			return 60;
		}
		
		return (player == null ? 0 : player.getDuration());
	}

	@Override
	public int getPlayerCurrentPosition() {
		
		if(isPause && isPlayingInstreamAd){
			return 10;
		}
		
		return (player == null ? 0 : player.getPosition());
	}

	@Override
	public int getAdDuration() {
		if(isPause && isPlayingInstreamAd){
			return 60;
		}
		
		return (player != null && isPlayingInstreamAd? player.getDuration() : 0);
	}

	@Override
	public int getAdCurrentPosition() {
		
		if(isPause && isPlayingInstreamAd){
			return 10;
		}
		
		return (player != null && isPlayingInstreamAd ? player.getPosition() : 0);
	}
	@Override
	public int getPosition() {
		return (player == null ? 0 : player.getPosition());
	}
	

	/**
	 * URL playMainVideo plays: set from videoPath on the first surface of a video and replaced by
	 * audio or quality reloads.
	 */
	private String videoUrl = null;
	private String dubbing;
	private String subtitle;
	private String quality;
	/**
	 * Side-loaded subtitle URL; empty for VOD without one and null for live.
	 */
	private String subtitles = null;
	private ProgressBar loadingProgressBar = null;
	private int watemark_interval = 0;
	
	private AudioManager mAm;
	/**
	 * Pauses on transient or full focus loss and resumes on gain; a gain right after onPause
	 * clears isCallinBackground instead of resuming. A full loss also abandons focus, so
	 * playMainVideo or loadAd must request it again.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {   

		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.e(TAG, "onAudioFocusChange"+focusChange);
	        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {  
	        	  Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
	        	  if(lifeCycleListener != null && !isPlayingInstreamAd){
						lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
					}

					if (player != null && player.isInPlaybackState()) {
						player.pause();
					}
	        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {  
	        	  Log.e(TAG, "AUDIOFOCUS_GAIN");
	        	  if(lifeCycleListener != null && !isPlayingInstreamAd){
						lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
					}
					
					if(player != null && player.isInPlaybackState() && !isCallinBackground){
						player.resume();
					} 
					
					if(isCallinBackground){
						isCallinBackground = false;
					}
	            
	        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {  
	            Log.e(TAG, "AUDIOFOCUS_LOSS");
	            if(mAm!=null){
		        	mAm.abandonAudioFocus(afChangeListener);
		        }
	            if(lifeCycleListener != null && !isPlayingInstreamAd){
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
				}

				if (player != null && player.isInPlaybackState()) {
					player.pause();
				}
	        }  
	    }  
	};  
	
	private Timer heartBeatTimer = null;
	
	
	/**
	 * Random offset in milliseconds added to half the duration for the second VOD watermark.
	 */
	private int milliSecWatermark=0;
	private int secondWatermarkDisplayTime= 0;

	
	
	/**
	 * Polls the main video position in the background and hands it to the UI thread, where
	 * mirroring, share-preview, next-episode and watermark checks run. Its duration field is read
	 * once in onPreExecute from getPlayerDuration and shadows the fragment's bundle duration
	 * inside this class.
	 */
	protected class CalMainVideoTime extends AsyncTask<String, Integer, Object> {

		int playbacktime = 0;
		int duration = 0;

		/**
		 * Runs on the UI thread before polling; without a player duration stays 0.
		 */
		@Override
		protected void onPreExecute() {
			
			if (player != null) {
				
				duration = getPlayerDuration();
			}

		}

		@Override
		protected Object doInBackground(String... args) {
			try {
				 while (player != null) {
					
					// The loop stops when playback state is lost, the position reaches duration on
					// VOD, or an ad starts; a paused player keeps looping every 800 ms without
					// publishing.
					boolean goon = player.isInPlaybackState() & (playbacktime < duration || isLive);
					if (goon & !isPlayingInstreamAd) {
						
			        	
						try {

							if (player.isPlaying()) {
								playbacktime = player.getPosition();
								publishProgress(playbacktime);
							}		
							// Exceptions inside the loop, including an interrupted sleep, are
							// printed and the loop continues.
							Thread.sleep(800);
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				 
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// External display with a blocked drm type on a non-STB device: the player is released
			// and nulled, which also ends the polling loop and skips the checks below.
			if ((isHdmi || isMutilDisplay) && isBlockMirroring
					&& VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
				if (player != null) {
					player.release();
					player = null;
				}
				if (lifeCycleListener != null) {
		    		lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
		    		lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(MediaPlayerError.EXTERNAL_SCREEN_NOT_SUPPORT));
		    	}
			}

			if (player != null && values != null) {
				
				if (lifeCycleListener != null) {
					lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED);
				}
			 
				int currentPostion = values[0];
				Log.e(TAG, "onProgressUpdate(): currentPosition = " + currentPostion);
				// Share previews are paused and reported as ended once the position reaches the
				// task's duration.
				if (isShareMoment && currentPostion >= duration) {
					if (player != null) {
						player.pause();
					}
					if(lifeCycleListener!=null){
						lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.SHARING_END);
					}
				}
				// Example: duration 1,500,000 ms at position 1,491,000 ms leaves 9,000 ms, so the
				// next-episode panel shows unless this is a share preview; seeking back before the
				// last 10 s hides it again.
				int v = duration - currentPostion;
				if (v <= 10*1000) {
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
				
				// Live: the first update starts the clock, a watermark appears once
				// watemark_interval has passed, and the clock waits at -1 until
				// watermarkDisplayHandler restarts it.
				if(isLive){
					if(mCurrentTimeMillis == 0L){
						mCurrentTimeMillis = System.currentTimeMillis();
					}
					if(mCurrentTimeMillis != -1L){
						long timeInterval = System.currentTimeMillis()-mCurrentTimeMillis;
						if( timeInterval >= watemark_interval){
							mCurrentTimeMillis = -1L;
							showWatermark();
						}
					}
				} else {
					// VOD shows two watermarks, matched in whole seconds over a two-second window:
					// at 60 to 61 s and around the middle. Example: duration 3,600,000 ms and
					// offset -5000 ms give 1,795,000 ms, matched while the position is 1795 or
					// 1796 s; showWatermark ignores repeats while one is visible.
					secondWatermarkDisplayTime = duration/2+milliSecWatermark;
					if (currentPostion/1000 >= 60 && currentPostion/1000 <=  61 ) { // first watermark at 60s
						Log.e(TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
						showWatermark();
					} else if (currentPostion/1000 >= secondWatermarkDisplayTime/1000 && currentPostion/1000 <=  (secondWatermarkDisplayTime + 1000)/1000) { // second watermark around the middle of the video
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
	
	@Override
	public boolean onkeyevent(View v,int keyCode,KeyEvent event){
	 
		if(!isPlayingInstreamAd){
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (keyCode) {	
				case KeyEvent.KEYCODE_PROG_GREEN:
					if(getPlayer()!=null && getPlayer().isInPlaybackState()){
						if(timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing() && duration>0){
							timeShiftPlayerUIController.seekToRealTime();
						}
					}
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					if(getPlayer()!=null && getPlayer().isInPlaybackState()){
						if(timeShiftPlayerUIController != null &&  timeShiftPlayerUIController.isShowing() && duration>0){
							timeShiftPlayerUIController.backWard();	
						}
					}
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					if(getPlayer()!=null && getPlayer().isInPlaybackState()){
						if(timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing()&& duration>0){
							timeShiftPlayerUIController.forWard();	
						}
					}
				break;
				//remote key
				case  KeyEvent.KEYCODE_PROG_RED:
					if(getPlayer()!=null && getPlayer().isInPlaybackState()){
						if(timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing() &&  duration>0){
							timeShiftPlayerUIController.playorpause();
						}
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
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event == null ){
			return true;
		}
		if(vrGesture != null && vrGesture.isGestureIcon()){
			return true;
		}
		if ((getPlayer() != null && getPlayer().isInPlaybackState()) && !isPlayingInstreamAd) {
			if ((playerController == null || (playerController != null && !playerController.isShowing()))
				&&vrGesture!=null&&vrGesture.touch(v, event)) {
				return false;
			}
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if ((getPlayer() != null && getPlayer().isInPlaybackState()) && timeShiftPlayerUIController != null && duration>0) {
				if (timeShiftPlayerUIController.isShowing()) {
					timeShiftPlayerUIController.hide();
				} else {
					timeShiftPlayerUIController.show();
				}
			} else if ((getPlayer() != null && getPlayer().isInPlaybackState()) && playerController != null) {
				if (playerController.isShowing()) {
					playerController.hide();
				} else {
					playerController.show();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Shows the watermark only when it is not already visible, then schedules the hide 15,000 ms
	 * later, replacing any pending hide.
	 */
	private void showWatermark(){
		if(watemarkUIController!=null &&(watemarkUIController == null || !watemarkUIController.isShow())){
			if(watemarkUIController != null){
				watemarkUIController.show();
			}
			if(watermarkDisplayHandler != null){
				watermarkDisplayHandler.removeMessages(0);
				watermarkDisplayHandler.sendEmptyMessageDelayed(0, 15*1000);
			}
		}
	}
	
	private OrientationEventListener mOrientationListener;
	/**
	 * Requests an activity orientation from sensor angles, reacting only when the angle moved
	 * between 45 and 270 degrees from the last accepted one. From lastPos 0: 30 is ignored; 100 is
	 * within 45 of 90, so flag 8 is requested on API 9+ and isLand becomes true; then 350 differs
	 * by 250 but matches no range, so flag stays 1 and isLand false.
	 */
	private final void starOrientationtListener() {
		mOrientationListener = new OrientationEventListener(currentlyAssociatedActivity,SensorManager.SENSOR_DELAY_NORMAL) {
			int lastPos = 0;

			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				int differ = Math.abs(lastPos - orientation);
				if (differ >= 45 && differ <= 270) {
					int flag = 1;
					isLand =false;
					// Ranges overlap at their edges; 135 is within 45 of both 90 and 180 and takes
					// the 90 branch because it is tested first.
					if (isInRange(orientation, 90)) {
						flag = Build.VERSION.SDK_INT >= 9 ? 8 : 0;
						isLand =true;
					} else if (isInRange(orientation, 180)) {
						flag = Build.VERSION.SDK_INT >= 9 ? 9 : 1;
						isLand =false;
					} else if (isInRange(orientation, 270)) {
						flag = Build.VERSION.SDK_INT >= 9 ? 8 : 0;
						isLand =true;
					}
					lastPos = orientation;
					currentlyAssociatedActivity.setRequestedOrientation(flag);
				}
			}
		};
		mOrientationListener.enable();
	}
	
	/**
	 * @param value
	 *            , current orientation
	 * @param type
	 *            , 90, 180 or 270
	 * @return whether value is within 45 degrees of type
	 */
	private boolean isInRange(int value, int type) {
		int differ = Math.abs(type - value);
		if (differ <= 45) {
			return true;
		}
		return false;
	}
	
		
	/**
	 * Requests lasting focus for the music stream with afChangeListener; only
	 * AUDIOFOCUS_REQUEST_GRANTED counts as success. Uses mAm, so it must run after initialize.
	 */
	private boolean requestFocus() {
		int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		Log.e(TAG, "requestFocus"+result);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}

		return false;
	}
	
	@Override
	public void onVideoAdsDataSendingRequest() {
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST);
		}
	}

	@Override
	public void onVideoAdsDataResponese(boolean isSuccess) {
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE, isSuccess);
		}
	}

	@Override
	public void onVideoAdsEventResponse(boolean isSuccess, int total,
			int playIndex, int offset, double maxDuration) {
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE, isSuccess, total, playIndex, offset, maxDuration);
		}
	}

	@Override
	public AdaptivePlayer getPlayer() {
		return player;
	}
	
	@Override
	public String getCurrentAudioLanguage() {
		return player != null ? player.getCurrentAudioLanguage() : null;
	}

	@Override
	public String getCurrentSubtitleLanguage() {
		return  player != null ? player.getCurrentSubtitleLanguage() : null;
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
	 * Builds the task heartBeatTimer runs: each run sends a heart beat request carrying the member
	 * token, uuid and interval. A KICK_OUT or USAGE_EXCEED_LIMIT reply notifies lifeCycleListener
	 * and tears down the player, IMA, overlays and the timer itself; any other reply changes
	 * nothing.
	 */
	private TimerTask getHeartBeatTask() {
		TimerTask heartBeatTask = new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "VideoHeartBeatHelper.run(): Send heart beat");
				MediaAPI.VideoHeartBeatListener listener = new MediaAPI.VideoHeartBeatListener() {
					@Override
					public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
						Log.e(TAG, "VideoHeartBeatHelper.onReceiveHeartBeat(): status = " + status.name());

						/*
						 * if false, continue to play; if true, release the
						 * player and remove all controllers
						 */
						
						boolean destroyPlayer = false;
						if (status == MediaAPI.HeartBeatStatus.KICK_OUT) {
							if (lifeCycleListener != null) {
								lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_KICK_OUT);
							}
							destroyPlayer = true;
						} else if (status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT) {
							if (lifeCycleListener != null) {
								lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT);
							}
							destroyPlayer = true;
						} else if (status == MediaAPI.HeartBeatStatus.UNKNOWN) {
						}

						// Teardown removes the overlay views but keeps the fragment; the timer is
						// cancelled last so no further beats are sent.
						if (destroyPlayer) {
							if (player != null) {
								player.release();
								player = null;
							}
							
							if (imaManager != null) {
								imaManager.destory();
								imaManager = null;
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
					    	
					    	if (settingUIController != null) {
					    		((ViewGroup) getView()).removeView(settingUIController.getContainerView());
					    	}
					    	
					    	if (chapterUIController != null) {
					    		((ViewGroup) getView()).removeView(chapterUIController.getContainerView());
					    	}
					    	
					    	if (nextEpisodeUIController != null) {
					    		((ViewGroup) getView()).removeView(nextEpisodeUIController.getContainerView());
					    	}
					    	
					    	if(timeShiftPlayerUIController != null){
					    		((ViewGroup) getView()).removeView(timeShiftPlayerUIController.getContainerView());
					    	}
					    	
					    	if (watemarkUIController != null) {
					    		((ViewGroup) getView()).removeView(watemarkUIController.getContainerView());
					    	}
					    	watemarkUIController = null;
					    	nextEpisodeUIController = null;
					    	timeShiftPlayerUIController = null;
							
							if (heartBeatTimer != null) {
								Log.e(TAG, "updateVideo(): cancel heart beat task");
								try {
									heartBeatTimer.cancel();
									heartBeatTimer.purge();
									heartBeatTimer = null;
								} catch (Exception e2) {
									heartBeatTimer = null;
								}
							}
						}
					}
				};

				MediaAPI.requestVideoHeartBeat(listener, memberToken, uuid, HEART_BEAT_INTERVAL);
			}
		};

		return heartBeatTask;
	}
}
