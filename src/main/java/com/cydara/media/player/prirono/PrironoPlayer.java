package com.cydara.media.player.prirono;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.MediaPlayer.TrackInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.PrironoPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.lanlaza.nexplayerengine.NexVideoRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Player for live streams with ad insertion. Until the prirono client library is built, the link
 * given to setVideoPath is played through android.media.MediaPlayer directly (an http(s) URL plays
 * as is), on a SurfaceView placed inside the renderer view.
 *
 * The controller's slider works in octo units (milliseconds, 0 = live edge, negative = behind it).
 * Over a plain MediaPlayer the end of the stream stands for the live edge: the duration is the
 * slider's range and the latency is duration minus position. A stream without a known duration
 * (a live HLS stream) has a range of 0 and so plays at the live edge only.
 */
public class PrironoPlayer extends AdaptivePlayer {

	private static final String LOGTAG = "PrironoPlayer";

	private final Activity mActivity;

	private PrironoPlayerUIController playerController;

	private OnMediaPlayerListener mOnMediaPlayerListener;

	private MediaPlayer mediaPlayer;

	private NexVideoRenderer mVideoRendererView;

	private SurfaceView mSurfaceView;

	private boolean isSurfaceReady = false;

	private String path;

	/**
	 * Position in ms to start from once prepared; 0 starts at the beginning of the link.
	 */
	private int startTime;

	/**
	 * A duration given through setDuration, when positive, replaces the player's own value.
	 */
	private int duration;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public PrironoPlayer(Activity activity, PrironoPlayerUIController controller) {
		mActivity = activity;
		setPlayerController(controller);
	}

	@Override
	public void setPlayerController(ViewController controller) {
		playerController = (PrironoPlayerUIController) controller;
		if (playerController != null) {
			playerController.setMediaPlayerControl(octoControl);
		}
	}

	@Override
	public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) {
	}

	@Override
	public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
		mOnMediaPlayerListener = listener;
	}

	@Override
	public void setPlayerGesture(PlayerGesture playerGesture) {
	}

	@Override
	public void setVideoPath(String path) {
		this.path = path;
	}

	@Override
	public void setStartTime(int time) {
		this.startTime = time;
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The renderer must be a NexVideoRenderer; the picture goes to a SurfaceView added inside it,
	 * and its creation is reported through onSurfaceCreated.
	 */
	@Override
	public void setSurface(View surface) {
		Log.i(LOGTAG, "setSurface");
		mVideoRendererView = (NexVideoRenderer) surface;
		if (mSurfaceView == null) {
			mSurfaceView = new SurfaceView(mActivity);
			mSurfaceView.getHolder().addCallback(callback);
		}
		if (mSurfaceView.getParent() != mVideoRendererView) {
			if (mSurfaceView.getParent() != null) {
				((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
			}
			mVideoRendererView.addView(mSurfaceView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}
		mVideoRendererView.setListener(new NexVideoRenderer.IListener() {
			@Override
			public void onVideoSizeChanged() {
			}

			@Override
			public void onSizeChanged() {
				Log.i(LOGTAG, "onSizeChanged");
				layoutSurface();
			}

			@Override
			public void onFirstVideoRenderCreate() {
			}

			@Override
			public void onDisplayedRectChanged() {
			}
		});
	}

	@Override
	public View getSurface() {
		return mVideoRendererView;
	}

	/**
	 * Starts the link from scratch: any earlier player is released and a new one is prepared
	 * asynchronously. A link that cannot be opened is reported through onError with
	 * INITIALIZATION_ERROR_PRIRONO.
	 */
	@Override
	public void playVideo() {
		release();
		if (playerController != null) {
			playerController.hideLearnMore();
			playerController.initPosition();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(mPreparedListener);
		mediaPlayer.setOnCompletionListener(mCompletionListener);
		mediaPlayer.setOnErrorListener(mErrorListener);
		mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
		try {
			mediaPlayer.setDataSource(path);
			if (isSurfaceReady) {
				mediaPlayer.setDisplay(mSurfaceView.getHolder());
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
			mediaPlayer.prepareAsync();
			videostate = VideoState.PREPARING;
		} catch (Exception e) {
			Log.e(LOGTAG, "cannot open " + path + ": " + e);
			videostate = VideoState.ERROR;
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0,
						MediaPlayerError.INITIALIZATION_ERROR_PRIRONO);
			}
		}
	}

	@Override
	public void resume() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			videostate = VideoState.PLAYING;
			updateLatency();
		}
	}

	@Override
	public void pause() {
		if (isInPlaybackState()) {
			mediaPlayer.pause();
			videostate = VideoState.PAUSED;
		}
	}

	@Override
	public void onPause() {
		pause();
	}

	@Override
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			videostate = VideoState.IDLE;
		}
	}

	@Override
	public void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			videostate = VideoState.IDLE;
		}
	}

	@Override
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			videostate = VideoState.IDLE;
		}
	}

	/**
	 * Seeks to a position in ms, clamped to the stream; playback resumes when the seek completes.
	 */
	@Override
	public void seekTo(int milli) {
		if (isInPlaybackState()) {
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekStart(this);
			}
			int end = getDuration();
			mediaPlayer.seekTo(Math.max(0, end > 0 ? Math.min(milli, end) : milli));
		}
	}

	@Override
	public int getDuration() {
		int d = 0;
		if (isInPlaybackState()) {
			d = duration > 0 ? duration : Math.max(0, mediaPlayer.getDuration());
		}
		return d;
	}

	@Override
	public int getPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Distance behind the live edge in octo units (ms): the end of the stream stands for the edge.
	 */
	long getLatency() {
		return Math.max(0, getDuration() - getPosition());
	}

	private void updateLatency() {
		if (playerController != null && isInPlaybackState()) {
			playerController.setOsaDuration(getDuration());
			playerController.setOsaLatency(getLatency());
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && isInPlaybackState() && videostate == VideoState.PLAYING;
	}

	@Override
	public boolean isInPlaybackState() {
		return (mediaPlayer != null && videostate != VideoState.ERROR
				&& videostate != VideoState.IDLE && videostate != VideoState.PREPARING);
	}

	/**
	 * Wall-clock time of the frame being shown: now, less the distance behind the live edge.
	 */
	@Override
	public long getCurrentDateTime() {
		return System.currentTimeMillis() - getLatency();
	}

	/**
	 * The learn-more panel belongs to an inserted ad; its link comes with the stream's ad signals,
	 * which a plain MediaPlayer does not deliver, so only the panel is closed.
	 */
	public void onLearnMore() {
		if (playerController != null) {
			playerController.hideLearnMore();
		}
	}

	@Override
	public void onConfigurationChanged() {
		if (playerController != null) {
			playerController.hide();
		}
		layoutSurface();
	}

	/**
	 * Fits the video into the renderer, keeping its aspect ratio and centring it; an unknown video
	 * size fills the renderer.
	 */
	private void layoutSurface() {
		if (mVideoRendererView == null || mSurfaceView == null) {
			return;
		}
		int width = mVideoRendererView.getWidth();
		int height = mVideoRendererView.getHeight();
		if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
			float scale = Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
			width = (int) (mVideoWidth * scale);
			height = (int) (mVideoHeight * scale);
		} else {
			width = FrameLayout.LayoutParams.MATCH_PARENT;
			height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		mSurfaceView.post(new Runnable() {
			@Override
			public void run() {
				mSurfaceView.setLayoutParams(params);
			}
		});
		if (mOnMediaPlayerListener != null) {
			mOnMediaPlayerListener.onSizeChanged();
		}
	}

	@Override
	public Object getBasePlayer() {
		return mediaPlayer;
	}

	private List<String> getTrackLanguages(int trackType) {
		List<String> languages = new ArrayList<String>();
		if (isInPlaybackState()) {
			for (TrackInfo info : mediaPlayer.getTrackInfo()) {
				if (info.getTrackType() == trackType) {
					languages.add(info.getLanguage());
				}
			}
		}
		return languages;
	}

	private void selectTrackLanguage(int trackType, String language) {
		if (!isInPlaybackState() || language == null) {
			return;
		}
		TrackInfo[] infos = mediaPlayer.getTrackInfo();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getTrackType() == trackType && language.equals(infos[i].getLanguage())) {
				mediaPlayer.selectTrack(i);
				break;
			}
		}
	}

	private String getSelectedLanguage(int trackType) {
		if (!isInPlaybackState()) {
			return null;
		}
		int index = mediaPlayer.getSelectedTrack(trackType);
		return index < 0 ? null : mediaPlayer.getTrackInfo()[index].getLanguage();
	}

	@Override
	public List<String> getAudioLanguage() {
		return getTrackLanguages(TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
	}

	@Override
	public List<String> getSubtitleLanguage() {
		return getTrackLanguages(TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
	}

	@Override
	public void setAudioLanguage(String lang) {
		selectTrackLanguage(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, lang);
	}

	@Override
	public void setSubtitleLanguage(String lang) {
		selectTrackLanguage(TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE, lang);
	}

	@Override
	public String getCurrentAudioLanguage() {
		return getSelectedLanguage(TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
	}

	@Override
	public String getCurrentSubtitleLanguage() {
		return getSelectedLanguage(TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
	}

	// The link is played as it is given: tokens, store front, DRM, MPS, external subtitles and
	// decoder choice have no meaning for it.

	@Override
	public void setUserToken(String token) {
	}

	@Override
	public void setStoreFrontType(String storeFrontType) {
	}

	@Override
	public void toggleMPS(boolean enable) {
	}

	@Override
	public void toggleDRM(boolean enable) {
	}

	@Override
	public void toggleVMXEnv(String env) {
	}

	@Override
	public void setSoftWare(boolean enable) {
	}

	@Override
	public void setSubtitle(String path) {
	}

	@Override
	public void switchSubtitle(String subtitlePath) {
	}

	@Override
	public void setVideoAudioText(String mAudioUrl, String mTextUrl) {
	}

	@Override
	public String getUniqueID() {
		return null;
	}

	/**
	 * What the controller drives: its seekTo takes a latency (octo units behind the live edge),
	 * not a position, and comes after controlpause.
	 */
	private final MediaPlayerControl octoControl = new MediaPlayerControl() {
		@Override
		public void controlstart() {
			resume();
		}

		@Override
		public void controlpause() {
			pause();
		}

		@Override
		public int getDuration() {
			return PrironoPlayer.this.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			return getPosition();
		}

		@Override
		public void seekTo(int latency) {
			// A stream without a known duration has only the live edge to go to.
			if (getDuration() > 0) {
				PrironoPlayer.this.seekTo(getDuration() - latency);
			} else {
				resume();
			}
		}

		@Override
		public boolean isPlaying() {
			return PrironoPlayer.this.isPlaying();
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
			return getDuration() > 0;
		}

		@Override
		public boolean canSeekForward() {
			return getDuration() > 0;
		}

		@Override
		public long getProgramTime() {
			return getCurrentDateTime();
		}

		@Override
		public AdaptivePlayer getPlayer() {
			return PrironoPlayer.this;
		}
	};

	/**
	 * A positive start time seeks first; playback then starts when the seek completes. Otherwise
	 * the listener starts it (the fragment calls resume, or reset when it was paused meanwhile).
	 */
	OnPreparedListener mPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Log.i(LOGTAG, "onPrepared");
			videostate = VideoState.PREPARED;
			if (startTime > 0) {
				seekTo(startTime);
			}
			updateLatency();
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onPrepared(PrironoPlayer.this);
			}
		}
	};

	OnCompletionListener mCompletionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			videostate = VideoState.PLAYBACK_COMPLETED;
			if (playerController != null) {
				playerController.hide();
			}
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onCompletion(PrironoPlayer.this);
			}
		}
	};

	OnErrorListener mErrorListener = new OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(LOGTAG, "onError " + what + " " + extra);
			videostate = VideoState.ERROR;
			if (playerController != null) {
				playerController.hide();
			}
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(PrironoPlayer.this, what, extra,
						MediaPlayerError.getNativeErrorCode(what, extra));
				return true;
			}
			return false;
		}
	};

	OnSeekCompleteListener mSeekCompleteListener = new OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
			resume();
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekComplete(PrironoPlayer.this);
			}
		}
	};

	OnVideoSizeChangedListener mVideoSizeChangedListener = new OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			layoutSurface();
		}
	};

	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceCreated");
			isSurfaceReady = true;
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSurfaceCreated();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceDestroyed");
			isSurfaceReady = false;
			pause();
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(null);
			}
		}
	};
}
