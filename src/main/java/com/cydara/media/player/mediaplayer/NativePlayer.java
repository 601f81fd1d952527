/*
 * Wraps an Android MediaPlayer for set-top playback, adding DRM and subtitle setup broadcasts,
 * external and in-stream subtitle handling, a buffering timeout, wake-lock handling and
 * caption-aware video layout. Callers set the surface, path, start time and options, then call
 * playVideo. It releases any old player, wires the listener fields, attaches subtitles and the
 * analytics session, and prepares the player asynchronously. The listeners then move the shared
 * videostate through PREPARING, PREPARED or PLAYING, PAUSED, PLAYBACK_COMPLETED and ERROR and
 * report to the OnMediaPlayerListener. Track changes are deferred through a message handler, and
 * size changes funnel into setPlayerOutputPosition, which places the video output and the caption
 * renderers.
 */
package com.cydara.media.player.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.MediaPlayer.TrackInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.subtitles.SubtitleManager;
import com.cydara.media.util.Util;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.PlayerGesture.OnVideoSpeedListener;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.stb.nuplayerlibrary.HYSurfaceView;
import com.cydara.stb.nuplayerlibrary.NuPlayerManager;
import com.cydara.stb.nuplayerlibrary.NuPlayerSubtitleController;

import java.util.ArrayList;
import java.util.List;

public class NativePlayer extends AdaptivePlayer implements
MediaPlayerControl {

	private static final String LOGTAG = "NativePlayer";

	private static final String SET_VERMATRIX_ACTION = "com.cydara.stb.action.SET_SYSTEM_PROPERTIES";

	private static final String SET_SUBTITLE_ACTION = "com.cydara.settings.action.SUBTITLE_SETUP";

	/**
	 * Layout modes read by setPlayerOutputPosition; mScaleMode starts at fit-to-screen, and the
	 * layout falls back to stretch while the video size is still 0x0.
	 */
	private static final int SCALE_FIT_TO_SCREEN = 0;
	private static final int SCALE_ORIGINAL = 1;
	private static final int SCALE_STRETCH_TO_SCREEN = 2;

	/**
	 * Language of the audio track last matched by setAudioLanguage, or read back from the subtitle
	 * controller when empty; mAudioLanguage below is only the requested code, applied once the
	 * player is prepared.
	 */
	private String mCurrentAudioLanguage;

	/**
	 * Set to the matched subtitle track language, to "off", or to the external subtitle path
	 * passed to setSubtitle or switchSubtitle; the heartbeat refresh uses it to find the current
	 * track.
	 */
	private String mCurrentSubtitleLanguage;

	private String mSubtitleLanguage;

	private String mAudioLanguage;

	/**
	 * Message codes for mLanguageHandler; the audio and subtitle messages carry a track index in
	 * obj, while the heartbeat carries nothing.
	 */
	private static final int SET_AUDIO_LANGUAGE = 0;
	private static final int SET_SUBTITLE_LANGUAGE = 1;
	private static final int HEART_SUBTITLE = 2;


	/**
	 * Duration override in ms; while it is above zero, getDuration returns it instead of the
	 * player's own value.
	 */
	private int duration;

	private VideoRenderer mVideoRendererView;

	private String userToken;

	private String path;

	/**
	 * Wall-clock time in ms of the last subtitle track selection or heartbeat refresh; -1 until
	 * the first one.
	 */
	public long mCurrentDate4Webvtt = -1;

	/**
	 * Playback start time
	 */
	private int startTime;

	private NuPlayerSubtitleController controller;

	/**
	 * Current surface view
	 */
	private SurfaceView mSurfaceView;

	private Context mContext;

	private STBPlayerUIController playerController;

	private SubtitleUIController subtitleUIController;

	private MediaPlayer mediaPlayer;

	private boolean isSoftWare = false;

	private boolean isDRMOn = false;

	private boolean isMPSOn = false;

	private String vmx_env;

	private OnMediaPlayerListener mOnMediaPlayerListener;

	private SubtitleManager subtitleManager;

	private String subtitlePath;
	private PlayerGesture mPlayerGesture;
	/**
	 * Position captured when a drag gesture starts; -1 means no drag is in progress, and the stop
	 * callback resets it to -1.
	 */
	private int dragCurrentPosition = -1;

	/**
	 * Built by setWakeMode and toggled by stayAwake; it stays null until playVideo first runs, so
	 * stayAwake does nothing before then.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * False until the first onPrepared sets all three; the MediaPlayerControl queries return them
	 * as they are.
	 */
	private boolean mCanPause;
	private boolean mCanSeekBack;
	private boolean mCanSeekForward;

	/**
	 * Decoded video size in pixels, written by both the MediaPlayer and the renderer-view size
	 * callbacks.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mScaleMode = SCALE_FIT_TO_SCREEN;

	/**
	 * Static handler bound to the Looper of the thread that first loads this class; caption clears
	 * and renderer invalidations are posted to it.
	 */
	public static final Handler mHandler = new Handler();

	/**
	 * Creates a first MediaPlayer at once, but playVideo releases it and builds another, so
	 * settings applied to this first player are not carried over.
	 */
	public NativePlayer(Context context) {
		mContext = context;
		initVideo();
	}

	/**
	 * Starting in IDLE keeps isInPlaybackState false, so pause, resume and seekTo are ignored
	 * until preparation completes.
	 */
	public void initVideo() {
		mediaPlayer = new MediaPlayer();
		videostate = VideoState.IDLE;
	}

	/**
	 * The controller must be an STBPlayerUIController; any other ViewController fails the cast
	 * with ClassCastException.
	 */
	public void setPlayerController(ViewController controller) {
		playerController = (STBPlayerUIController) controller;
	}

	@Override
	public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) {
		
	}

	public void setSubtitleController(SubtitleUIController subtitleController) {
		subtitleUIController = subtitleController;
	}

	/**
	 * Starts playback from scratch: the old player is released, then the listeners, subtitles and
	 * analytics session are rebuilt, and the player is prepared asynchronously. Every exception is
	 * caught and reported to the listener as an initialization error.
	 */
	public void playVideo() {
		try {
			// Releasing first sets mediaPlayer to null, so the check below always builds a fresh
			// player; it also cancels a pending connect timeout and drops the old subtitle
			// objects.
			release();
			// The wake lock is rebuilt before stayAwake, because stayAwake does nothing while the
			// lock is null.
			setWakeMode(mContext, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
			this.stayAwake(true);
			// The DRM setup broadcast goes out only when DRM is on and MPS is off, with boot
			// address and company extras and a branch for each vmx_env value.
			if (isDRMOn && !isMPSOn) {
				Intent initVermatrixIntnet = new Intent(SET_VERMATRIX_ACTION);
				if (vmx_env != null && vmx_env.equals("dev")) {
					initVermatrixIntnet.putExtra("bootaddr", "acsm.vcas.example:80");
					initVermatrixIntnet.putExtra("company", "ExampleCo");
				} else if (vmx_env != null && vmx_env.equals("prod")) {
					initVermatrixIntnet.putExtra("bootaddr", "acsm.vcas.example:80");
					initVermatrixIntnet.putExtra("company", "ExampleCo");
				} else {
					initVermatrixIntnet.putExtra("bootaddr", "acsm.vcas.example:80");
					initVermatrixIntnet.putExtra("company", "ExampleCo");
				}
				mContext.sendBroadcast(initVermatrixIntnet);
			}
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// Built on the new player and the current surface, so setSurface must already have
			// supplied an HYSurfaceView; another view type fails the cast and ends in the catch
			// below.
			controller = new NuPlayerSubtitleController(mContext, mediaPlayer, (HYSurfaceView) mSurfaceView);
			controller.setSubtitleAnchor();

			mediaPlayer.setOnPreparedListener(mPreparedListener);
			mediaPlayer.setOnCompletionListener(mCompletionListener);
			mediaPlayer.setOnErrorListener(mErrorListener);
			// Buffering events are reported as seek progress: buffering start pauses and calls
			// onSeekStart, and buffering end resumes and calls onSeekComplete.
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					Log.i(LOGTAG, "onInfo" + what +":::" + extra);
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						// message 0 is the connect timeout
						if (timeoutHandler != null) {
							// The connect timeout is re-armed at every buffering start, so only a
							// stall longer than CONNECT_TIME_OUT with no buffering end turns into
							// an error.
							timeoutHandler.removeMessages(0);
							timeoutHandler.sendEmptyMessageDelayed(0, CONNECT_TIME_OUT);
						}
						if (isPlaying()) {
							pause();
						}
						if (mOnMediaPlayerListener != null) {
							mOnMediaPlayerListener.onSeekStart(NativePlayer.this);
						}
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						if (timeoutHandler != null) {
							// Cancelling here keeps a finished buffering phase from later being
							// reported as a connect timeout.
							timeoutHandler.removeMessages(0);
						}
						resume();
						if (mOnMediaPlayerListener != null) {
							mOnMediaPlayerListener.onSeekComplete(NativePlayer.this);
						}
						break;
					}
					return true;
				}
			});
			mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					Log.i(LOGTAG, "onBuffering" + percent);
				}
			});
			// An external subtitle path hides the built-in subtitle controller and restarts the
			// SubtitleManager; the value "off" cancels it without loading a file, while a null or
			// empty path keeps in-stream subtitles.
			if (subtitlePath != null && !subtitlePath.equals("")) {
				if (controller != null) {
					controller.hide();
				}
				if (subtitleManager == null) {
					subtitleManager = new SubtitleManager(this, subtitleUIController);
				} else {
					subtitleManager.cancelSubtitle();
				}
				if (!subtitlePath.equals("off")) {
					subtitleManager.changeSubtitlePath(subtitlePath);
				}
				mediaPlayer.setDataSource(path);
			} else {
				mediaPlayer.setDataSource(path);
			}
			// Analytics monitoring is skipped while an in-stream ad is playing; otherwise the
			// existing session is resumed on the new player, or a new one is created.
			ConvivaManager mConvivaManager = ConvivaManager.getInstance(mContext);
			if (!mConvivaManager.getPlayingInstreamAdStatus()) {
				if (mConvivaManager.isCreated()) {
					mConvivaManager.resumeMoitor(mediaPlayer);
				} else {
					mConvivaManager.createSession(mediaPlayer);
				}
			}
			// Preparation is asynchronous, so the state stays PREPARING, where control calls are
			// ignored, until mPreparedListener runs.
			mediaPlayer.prepareAsync();
			System.err.println("prepareAsync");
			videostate = VideoState.PREPARING;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception above, such as one from setDataSource, leaves the player in ERROR and
			// releases the wake lock before the listener is told.
			videostate = VideoState.ERROR;
			stayAwake(false);
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(NativePlayer.this, 0, 0, MediaPlayerError.INITIALIZATION_ERROR_NATIVE);
			}
		}
	}

	@Override
	public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
		mOnMediaPlayerListener = listener;
	}

	/**
	 * Acts only in a playback state, so calls during IDLE, PREPARING or ERROR are ignored without
	 * notice.
	 */
	public void resume() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			videostate = VideoState.PLAYING;
		}
	}

	public void pause() {
		if (isInPlaybackState()) {
			mediaPlayer.pause();
			videostate = VideoState.PAUSED;
		}
	}

	/**
	 * Unlike pause and resume, stop and reset act in any state while a player exists, and both
	 * return the state to IDLE.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			videostate = VideoState.IDLE;
		}
	}
	
	public void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			videostate = VideoState.IDLE;
		}
	}

	/**
	 * Each step checks for null first, so a second call finds nothing to free and only releases
	 * the wake lock again.
	 */
	public void release() {
		if (timeoutHandler != null) {
			// Removing message 0 keeps a pending connect timeout from reporting an error for a
			// player that no longer exists.
			timeoutHandler.removeMessages(0);
		}
		if (mediaPlayer != null) {
			System.err.println("release");
			mediaPlayer.release();
			mediaPlayer = null;
			videostate = VideoState.IDLE;
		}
		if (controller != null) {
			controller.reset();
			controller = null;
		}
		if (subtitleManager != null) {
			subtitleManager.cancelSubtitle();
			subtitleManager = null;
		}
		stayAwake(false);
	}

	/**
	 * Reports onSeekStart before seeking; mSeekCompleteListener resumes playback and reports
	 * completion.
	 */
	public void seekTo(int position) {
		if (isInPlaybackState()) {

			if(mOnMediaPlayerListener!=null){
				mOnMediaPlayerListener.onSeekStart(this);
			}

			// Positions past the end are clamped to the duration, e.g. on a 120000 ms stream
			// seekTo(150000) seeks to 120000; negative values pass through unchanged.
			final int op = position >= mediaPlayer.getDuration() ? mediaPlayer.getDuration() : position;
			mediaPlayer.seekTo(op);
		}
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns 0 outside a playback state or when the player throws; otherwise a positive override
	 * from setDuration wins over the player's value.
	 */
	public int getDuration() {
		int duration = 0;
		if (isInPlaybackState()) {
			try {
				duration = this.duration > 0 ? this.duration : mediaPlayer.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return duration;
	}

	/**
	 * Returns 0 outside a playback state or when the player throws.
	 */
	public int getPosition() {
		int position = 0;
		if (isInPlaybackState()) {
			try {
				position = mediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return position;
	}

	public String getUniqueID() {
		return NuPlayerManager.getInstance().getUniqueID();
	}

	/**
	 * The view must be a VideoRenderer; its inner surface becomes mSurfaceView, the surface
	 * callback below is attached, and each size notification reruns the layout in the current
	 * scale mode.
	 */
	public void setSurface(View surface) {
		Log.i(LOGTAG, "setSurface");
		mVideoRendererView = (VideoRenderer) surface;
		mSurfaceView = mVideoRendererView.getSurface();
		mVideoRendererView.setPostSurfaceHolderCallback(callback);
		mVideoRendererView.setScreenPixelFormat(PixelFormat.RGBA_8888);
		mVideoRendererView.setListener(new VideoRenderer.IListener() {
			@Override
			public void onVideoSizeChanged() {
				Log.i(LOGTAG, "onVideoSizeChanged");
				// This path takes the size from the renderer view rather than from the MediaPlayer
				// callback; both overwrite the same two fields.
				Point sz = new Point();
				mVideoRendererView.getVideoSize(sz);
				mVideoWidth = sz.x;
				mVideoHeight = sz.y;
				setPlayerOutputPosition(mScaleMode);
			}
			@Override
			public void onSizeChanged() {
				Log.i(LOGTAG, "onSizeChanged");
				setPlayerOutputPosition(mScaleMode);
			}
			@Override
			public void onFirstVideoRenderCreate() {
				Log.i(LOGTAG, "onFirstVideoRenderCreate");
				setPlayerOutputPosition(mScaleMode);
			}
			@Override
			public void onDisplayedRectChanged() {
				Log.i(LOGTAG, "onDisplayedRectChanged");
			}
		});
	}

	@Override
	public void setPlayerGesture(PlayerGesture pg) {
		// Wires seek-by-drag: start takes a snapshot of the position, change shows the target as
		// text, and stop performs the seek.
		mPlayerGesture = pg;
		if (mPlayerGesture != null) {
			mPlayerGesture.setOnVideoSpeedListener(new OnVideoSpeedListener() {
				@Override
				public void onVideoSpeedStop(int speed) {
					// Pauses before seeking, and mSeekCompleteListener resumes; the target is the
					// snapshot plus the offset, floored at 0, e.g. 60000 with offset -70000 seeks
					// to 0, and seekTo caps the upper end.
					clearCaptionString();
					pause();
					int dest = dragCurrentPosition;
					dragCurrentPosition = -1;
					dest = dest + speed;
					NativePlayer.this.seekTo(dest < 0 ? 0 : dest);
				}

				@Override
				public void onVideoSpeedStart() {
					// getCurrentPosition returns 0 outside a playback state, so a drag started
					// then is measured from 0.
					dragCurrentPosition = NativePlayer.this.getCurrentPosition();
				}

				@Override
				public void onVideoSpeedChanged(int speed) {
					// Only the preview text is clamped to the range 0 to duration, e.g. a snapshot
					// of 100000 plus 50000 on a 120000 ms stream shows 120000; playback does not
					// move here.
					int current = dragCurrentPosition;
					int duration = NativePlayer.this.getDuration();
					current += speed;
					if (current < 0) {
						current = 0;
					} else if (current >= duration) {
						current = duration;
					}
					if (mPlayerGesture != null) {
						mPlayerGesture.setVideoSpeedContent(Util.stringForTime(current) + " / " + Util.stringForTime(duration));
					}
				}
			});
		}
	}
	
	public View getSurface() {
		return mSurfaceView;
	}

	public Object getBasePlayer() {
		return null;
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * Hides the on-screen controls when a player exists, then lays the video out again for the new
	 * view size.
	 */
	@Override
	public void onConfigurationChanged() {
		if (mediaPlayer != null) {
			if (playerController != null) {
				playerController.hide();
			}
		}
		setPlayerOutputPosition(mScaleMode);
	}

	@Override
	public void setSoftWare(boolean isSoftWare) {
		this.isSoftWare = isSoftWare;
	}

	@Override
	public void toggleVMXEnv(String env) {
		this.vmx_env = env;
	}

	@Override
	public void toggleDRM(boolean drm) {
		isDRMOn = drm;
	}

	@Override
	public void toggleMPS(boolean mps) {
		isMPSOn = mps;
	}

	/**
	 * Stores the path for the next playVideo; null also cancels the SubtitleManager and shows the
	 * built-in subtitles, an empty string changes nothing else, and any other value hides the
	 * built-in ones and becomes the current subtitle language.
	 */
	public void setSubtitle(String path) {
		subtitlePath = path;
		if (path == null || path.equals("")) {
			if (path == null) {
				if (subtitleManager != null) {
					subtitleManager.cancelSubtitle();
					subtitleManager = null;
				}
				if (controller != null) {
					controller.show();
				}
			}
		} else {
			if (controller != null) {
				controller.hide();
			}
			mCurrentSubtitleLanguage = subtitlePath;
		}
	}

	/**
	 * Requires playerController to be set; switches the controls between shown and hidden.
	 */
	private void toggleMediaControlsVisiblity() {
		if (playerController.isShowing()) {
			playerController.hide();
		} else {
			playerController.show();
		}
	}

	/**
	 * Reads only the stored state, so a pause triggered by buffering start makes this false until
	 * buffering end resumes playback.
	 */
	public boolean isPlaying() {
		return mediaPlayer != null && isInPlaybackState() && videostate == VideoState.PLAYING;
	}

	/**
	 * True in every state except ERROR, IDLE and PREPARING while a player exists; PREPARED counts,
	 * which lets resume start playback after the initial startTime seek.
	 */
	public boolean isInPlaybackState() {
		return (mediaPlayer != null && videostate != VideoState.ERROR
				&& videostate != VideoState.IDLE && videostate != VideoState.PREPARING);
	}


	@Override
	public void controlstart() {
		resume();
	}

	@Override
	public void controlpause() {
		pause();
	}

	@Override
	public int getCurrentPosition() {
		return getPosition();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return mCanPause;
	}

	@Override
	public boolean canSeekBackward() {
		return mCanSeekBack;
	}

	@Override
	public boolean canSeekForward() {
		return mCanSeekForward;
	}

	@Override
	public AdaptivePlayer getPlayer() {
		return this;
	}

	@Override
	public long getProgramTime() {
		return 0;
	}

	/**
	 * Pauses the player without going through pause(), so videostate keeps its previous value.
	 */
	@Override
	public void onPause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		stayAwake(false);
	}

	/**
	 * Replaces the wake lock with a new one of the given mode combined with ON_AFTER_RELEASE; if
	 * the old lock was held, the new one is acquired so the held state carries over.
	 */
	public void setWakeMode(Context context, int mode) {
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock((PowerManager.ON_AFTER_RELEASE | mode), NativePlayer.class.getName());
		// Not reference-counted, so one release frees the lock however many acquire calls came
		// before.
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}

	/**
	 * Changes the lock only when the wanted state differs from isHeld, so repeated calls with the
	 * same value do nothing.
	 */
	private void stayAwake(boolean awake) {
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				Log.e(LOGTAG, "wake lock acquire media player");
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				Log.e(LOGTAG, "wake lock release media player");
				mWakeLock.release();
			}
		}
	}

	@Override
	public void switchSubtitle(String path) {
		Log.e(LOGTAG, "switchSubtitle" + path);
		if (mediaPlayer != null) {
		 	subtitlePath = path;
			mCurrentSubtitleLanguage = subtitlePath;
			if (subtitleManager == null) {
				subtitleManager = new SubtitleManager(NativePlayer.this, subtitleUIController);
			} else {
				subtitleManager.cancelSubtitle();
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					clearCaptionString();
				}
			});
			if (subtitlePath != null && !subtitlePath.equals("") && !subtitlePath.equals("off")) {
				subtitleManager.changeSubtitlePath(subtitlePath);
			}
		}
	}


	/**
	 * Size reported by MediaPlayer itself; the video is laid out again with the new dimensions.
	 */
	OnVideoSizeChangedListener mVideoSizeChangedListener = new OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			setPlayerOutputPosition(mScaleMode);
		}
	};

	/**
	 * Attaches the display only now, then either seeks to startTime or starts; the requested audio
	 * language is always applied, the requested subtitle language only when no external subtitle
	 * path is set.
	 */
	OnPreparedListener mPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			System.err.println("onPrepared");
			System.err.println("onPrepared startTime" + startTime);
			mediaPlayer.setDisplay(mSurfaceView.getHolder());
			if (null != mediaPlayer) {
				if (startTime > 0) {
					mediaPlayer.seekTo(startTime);
				} else {
					mediaPlayer.start();
				}
			}

                        setAudioLanguage(mAudioLanguage);

			if (subtitlePath == null || subtitlePath.equals("")) {
				setSubtitleLanguage(mSubtitleLanguage);
			}
			// After a seek the state stays PREPARED until the seek-complete listener resumes
			// playback; after start it is PLAYING.
			videostate = startTime > 0 ? VideoState.PREPARED : VideoState.PLAYING;
			// Set only here, so once a player has been prepared these stay true for later players
			// as well.
			mCanPause = mCanSeekBack = mCanSeekForward = true;
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onPrepared(NativePlayer.this);
			}
			// The controls receive this player only after it is prepared.
			if (playerController != null) {
				playerController.setMediaPlayerControl(NativePlayer.this);
			}
		}
	};

	/**
	 * Marks completion, hides the controls, posts a caption clear to mHandler, notifies the
	 * listener and then drops the wake lock.
	 */
	OnCompletionListener mCompletionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			videostate = VideoState.PLAYBACK_COMPLETED;
			if (playerController != null) {
				playerController.hide();
			}

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					clearCaptionString();
				}
			});

			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onCompletion(NativePlayer.this);
			}
			stayAwake(false);
		}
	};

	OnErrorListener mErrorListener = new OnErrorListener() {
		// Returns true only when a listener took the error; returning false makes MediaPlayer go
		// on to call the completion listener, which would overwrite ERROR with PLAYBACK_COMPLETED.
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			boolean handle = false;
			videostate = VideoState.ERROR;
			if (playerController != null) {
				playerController.hide();
			}
			stayAwake(false);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					clearCaptionString();
				}
			});
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(NativePlayer.this, framework_err, impl_err, MediaPlayerError.getNativeErrorCode(framework_err,
						impl_err));
				handle = true;
			}
			return handle;
		}
	};

	OnSeekCompleteListener mSeekCompleteListener = new OnSeekCompleteListener() {
		// Runs after the initial startTime seek as well as after user seeks; resume moves PREPARED
		// or PAUSED to PLAYING.
		public void onSeekComplete(MediaPlayer mp) {
			System.err.println("onSeekComplete");
			NativePlayer.this.resume();
			// Drag state on the controls is cleared only when they hold no seek lock; the
			// play/pause display is refreshed either way.
			if (playerController != null && !playerController.mSeekLock) {
				playerController.mDragging = false;
				playerController.mSeekTime = 0;
			}
			if (playerController != null) {
				playerController.updatePausePlay();
			}
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekComplete(NativePlayer.this);
			}
		}
	};

	/**
	 * Receives the renderer's surface events: creation takes the wake lock and notifies the
	 * listener, destruction pauses playback and releases the lock, and size changes are only
	 * logged.
	 */
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceCreated");
			stayAwake(true);
			if (mediaPlayer != null) {
			}
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSurfaceCreated();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.i(LOGTAG, "surfaceChanged");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceDestroyed");
			pause();
			stayAwake(false);
		}
	};

	static {
		Log.i("LanlaZaVideoPlayerWrapper", "Befor loadLibrary, libViewRightWebClient");
		Log.i("LanlaZaVideoPlayerWrapper", "After loadLibrary, libViewRightWebClient");
	}

	/**
	 * Accepted only while no player exists, that is, after release and before the next playVideo.
	 */
	public void setUserToken(String userToken) {
		if (mediaPlayer == null) {
			this.userToken = userToken;
		}
	}

	/**
	 * Only stores the requested language codes; onPrepared applies them to the tracks.
	 */
	public void setVideoAudioText(String audioIso, String textIso) {
		mAudioLanguage = audioIso;
		mSubtitleLanguage = textIso;
	}

	/**
	 * Null outside a playback state; otherwise returns the cached language, which is filled from
	 * the subtitle controller while empty.
	 */
	public String getCurrentAudioLanguage() {
		if (!isInPlaybackState()) {
			return null;
		} else {
			if ((mCurrentAudioLanguage == null ||  mCurrentAudioLanguage.equals("")) && controller != null) {
				mCurrentAudioLanguage = controller.getCurrentAudioLanguage();
			}
			System.err.println("nuplayer getCurrentAudioLanguage " + mCurrentAudioLanguage);
			return mCurrentAudioLanguage;
		}
	}

	public String getCurrentSubtitleLanguage() {
		if (!isInPlaybackState()) {
			return null;
		} else {
			if ((mCurrentSubtitleLanguage == null ||  mCurrentSubtitleLanguage.equals("")) && controller != null) {
				mCurrentSubtitleLanguage = controller.getCurrentSubtitleLanguage();
			}
			System.err.println("nuplayer getCurrentSubtitleLanguage " + mCurrentSubtitleLanguage);
			return mCurrentSubtitleLanguage;
		}
	}

	/**
	 * Collects the language of each audio track in track order; on any exception, including when
	 * there is no player, it returns what was gathered so far, possibly an empty list.
	 */
	public List<String> getAudioLanguage() {
		List<String> audioLists = new ArrayList<String>();
		try {
			TrackInfo[] info = mediaPlayer.getTrackInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					TrackInfo trackInfo = info[i];
					if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
						audioLists.add(trackInfo.getLanguage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return audioLists;
	}

	/**
	 * Same scan for subtitle tracks; the heartbeat refresh relies on this order to choose the next
	 * language.
	 */
	public List<String> getSubtitleLanguage() {
		List<String> subtitleLists = new ArrayList<String>();
		try {
			TrackInfo[] info = mediaPlayer.getTrackInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					TrackInfo trackInfo = info[i];
					if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
						subtitleLists.add(trackInfo.getLanguage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subtitleLists;
	}

	/**
	 * Picks the first audio track whose language equals the argument and selects it 1 s later
	 * through mLanguageHandler; an earlier pending request is removed, so only the latest one
	 * takes effect, and no match changes nothing.
	 */
	public void setAudioLanguage(String language) {	
		if (mediaPlayer == null || language == null) {
			return;
		}
		try {
			TrackInfo[] info = mediaPlayer.getTrackInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					TrackInfo trackInfo = info[i];
					if (mediaPlayer != null && trackInfo != null) {	
						if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
							if (trackInfo.getLanguage().equals(language)) {
								mCurrentAudioLanguage = language;
								mLanguageHandler.removeMessages(SET_AUDIO_LANGUAGE);
								Message msg = mLanguageHandler.obtainMessage(SET_AUDIO_LANGUAGE);
								msg.obj = i;
								mLanguageHandler.sendMessageDelayed(msg, 1000);
								break;
							}
						}
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSubtitleLanguage(String language) {
		System.err.println("setSubtitleLanguage " + language);
		if (mediaPlayer == null || language == null) {
			return;
		}
		// "off" hides the built-in subtitle view and records "off"; any other language broadcasts
		// the subtitle-open setting and shows the view before the track lookup.
		if (language.equals("off")) {
			mCurrentSubtitleLanguage = language;
			if (controller != null) {
				controller.hide();
			}
		} else {
			Intent initSubtitleIntnet = new Intent(SET_SUBTITLE_ACTION);
			initSubtitleIntnet.putExtra("is_subtitle_open", true);
			mContext.sendBroadcast(initSubtitleIntnet);
			if (controller != null) {
				controller.show();
			}
		}
		try {
			TrackInfo[] info = mediaPlayer.getTrackInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					TrackInfo trackInfo = info[i];
					if (mediaPlayer != null && trackInfo != null) {						
						if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
							if (trackInfo.getLanguage().equals(language)) {
								mCurrentSubtitleLanguage = language;
								// Subtitle switches wait 3 s, and as with audio only the most
								// recent pending request survives.
								mLanguageHandler.removeMessages(SET_SUBTITLE_LANGUAGE);
								Message msg = mLanguageHandler.obtainMessage(SET_SUBTITLE_LANGUAGE);
								msg.obj = i;
								mLanguageHandler.sendMessageDelayed(msg, 3000);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues an immediate refresh unless subtitles are "off"; a pending heartbeat is replaced
	 * rather than stacked.
	 */
	public void heartBeatSubtitle() {	
		if (mCurrentSubtitleLanguage == null || !mCurrentSubtitleLanguage.equals("off")) {	
			mLanguageHandler.removeMessages(HEART_SUBTITLE);
			Message msg = mLanguageHandler.obtainMessage(HEART_SUBTITLE);
			mLanguageHandler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * Bound to the Looper of the thread that creates the player; it performs the deferred track
	 * selections and the subtitle refresh.
	 */
	private Handler mLanguageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int i = -1, j = -1;
			int id = -1;
			switch (msg.what) {
			case SET_AUDIO_LANGUAGE:
				// obj holds the index into getTrackInfo taken when the request was queued, so the
				// track list is assumed unchanged since then.
				id = (Integer) msg.obj;
				if (mediaPlayer != null) {
					mediaPlayer.selectTrack(id);
				}
				break;
			case SET_SUBTITLE_LANGUAGE:	
				id = (Integer) msg.obj;
				if (mediaPlayer != null) {
					mediaPlayer.selectTrack(id);
					// Stamps the switch time in mCurrentDate4Webvtt.
					mCurrentDate4Webvtt = System.currentTimeMillis();
				}	
				break;
			case HEART_SUBTITLE:
				System.err.println("HEART_SUBTITLE start");
				try {
					// Picks the language after the current one and wraps around, e.g. [eng, fra,
					// spa] with current spa gives eng; with a single track the next equals the
					// current.
					String nextLang = "";
					List<String> subtitleLanguage = getSubtitleLanguage();
					for (int index = 0; index < subtitleLanguage.size(); index++) {
						if (mCurrentSubtitleLanguage.equals(subtitleLanguage.get(index))) {
							if (index < subtitleLanguage.size() - 1) {
								nextLang = subtitleLanguage.get(index + 1);
							} else {
								nextLang = subtitleLanguage.get(0);
							}
							break;
						}
					}
					if (mediaPlayer != null) {
						TrackInfo[] info = mediaPlayer.getTrackInfo();
						if (info != null && info.length > 0) {
							// Scans every track without breaking, so i and j end at the last
							// subtitle track matching each language; with one subtitle track they
							// are equal.
							for (int k = 0; k < info.length; k++) {
								TrackInfo trackInfo = info[k];
								if (mediaPlayer != null && trackInfo != null) {
									if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
										if (trackInfo.getLanguage().equals(mCurrentSubtitleLanguage)) {
											i = k;
										}
									}
									if (mediaPlayer != null && trackInfo != null) {
										if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
											if (trackInfo.getLanguage().equals(nextLang)) {
												j = k;
											}
										}
									}
								}
							}
							if (controller != null) {
								controller.hide();
							}
							System.err.println("HEART_SUBTITLE next_index" + j);
							System.err.println("HEART_SUBTITLE current_index" + i);
							// briefly switch to the next track and back to refresh the subtitle
							if (mediaPlayer != null && i != -1 && j != -1) {
								mediaPlayer.selectTrack(j);
								// The current track comes back three seconds later through the
								// handler, so the thread that owns it is not blocked meanwhile.
								Message back = obtainMessage(SET_SUBTITLE_LANGUAGE);
								// Going back through SET_SUBTITLE_LANGUAGE stamps
								// mCurrentDate4Webvtt again when the original track returns.
								back.obj = i;
								sendMessageDelayed(back, 3000);
							}
							if (controller != null) {
								controller.show();
							}
							mCurrentDate4Webvtt = System.currentTimeMillis();
						}
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}	
				break;
			}
		}
	};

	/**
	 * Message 0 is the connect timeout armed at buffering start; when it fires, the player goes to
	 * ERROR, the controls hide, the wake lock is released and the listener gets a native error
	 * code built from the fixed values passed.
	 */
	public Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e(LOGTAG, "connect timeout");
				videostate = VideoState.ERROR;
				if (playerController != null) {
					playerController.hide();
				}
				stayAwake(false);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						clearCaptionString();
					}
				});
				if (mOnMediaPlayerListener != null) {
					mOnMediaPlayerListener.onError(NativePlayer.this, 0, 0, MediaPlayerError.getNativeErrorCode(0, 
							-1012));
				}
				break;
			default:
				break;
			}
		}
	};
	
	public long getCurrentDateTime() {
		return System.currentTimeMillis();
	}

	public void setStoreFrontType(String type) {}
	
	/**
	 * Delay in ms after a buffering start before a missing buffering end is reported as a connect
	 * error.
	 */
	public static final int CONNECT_TIME_OUT = 30000;
	
	
	
	/**
	 * Lays out with no timed-text region.
	 */
	public void setPlayerOutputPosition(int outputMode)
	{
		setPlayerOutputPosition(outputMode, null);
	}
	
	/**
	 * Computes the video rectangle inside the renderer view for the given mode and pushes it to
	 * the caption renderers and the video output; mVideoRendererView and subtitleUIController are
	 * used without null checks, so both must be set.
	 */
	public void setPlayerOutputPosition(int outputMode, int []timetextRegion)
	{	
		int width = 0;
		int height = 0;
		int top = 0, left = 0;
		
		int screenWidth = mVideoRendererView.getWidth();
		int screenHeight = mVideoRendererView.getHeight();
		int textLeft = 0, textTop = 0, textWidth = 0, textHeight = 0;
		boolean textRegionUsed = false;			
		
		// The region array is read as [left, width, top, height] in video pixels, with width and
		// height capped at the video size, e.g. a 2000-wide region on 1280-wide video becomes
		// 1280.
		if(timetextRegion != null) {			
			textLeft = timetextRegion[0];
			textWidth = timetextRegion[1] > mVideoWidth ? mVideoWidth : timetextRegion[1];
			textTop = timetextRegion[2];
			textHeight = timetextRegion[3] > mVideoHeight ? mVideoHeight: timetextRegion[3];
		}
		
		// A region counts only when both capped dimensions are non-zero; when the video size is
		// still 0x0, the mode is forced to stretch so the view is filled.
		if(textWidth != 0 && textHeight != 0)
			textRegionUsed = true;					//TextBox
		
		//Make sure Resolution Used
		if(mVideoWidth == 0 && mVideoHeight == 0)
			outputMode = SCALE_STRETCH_TO_SCREEN;	//Calc by Screen Setting
		
		//Update width, height, top
		switch(outputMode) {
		// Original size, centered: 1280x720 video in a 1920x1080 view gives left 320 and top 180,
		// and video larger than the view gives negative offsets.
		case SCALE_ORIGINAL:
			if(subtitleUIController.getCaptionRenderer().isUse3GPPTT) {
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setScaleRatio(1.0f);
			}
			width = mVideoWidth;
			height = mVideoHeight;

			// top & left center
			top = (screenHeight - mVideoHeight) / 2;
			left = (screenWidth - mVideoWidth) / 2;

			if(subtitleUIController.getCaptionRenderer().isUseTTML) {
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setScaleRatio(1.0f);
			}
			
			if( (subtitleUIController.getCaptionRenderer().isUse3GPPTT) && textRegionUsed) {
				Rect textBox = new Rect();
				// In this mode the text box is the region moved by the video origin, without
				// scaling.
				textBox.left = left + textLeft;
				textBox.top = top + textTop;
				textBox.right = textBox.left + textWidth;
				textBox.bottom = textBox.top + textHeight;
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setTextBoxOnLayout(textBox);
			}
			
			break;
		// Uniform scale by the smaller ratio, centered: 640x480 in 1920x1080 gives ratios 3.0 and
		// 2.25, so a 1440x1080 rectangle at left 240, top 0.
		case SCALE_FIT_TO_SCREEN:			
			float scaleX =  (float) screenWidth / mVideoWidth;
			float scaleY =  (float) screenHeight / mVideoHeight;
			float scale = Math.min(scaleX, scaleY);			//get smaller ratio
			float scaleY3GPP = scale;
			Log.i(LOGTAG, "isUse3GPPTT" +subtitleUIController.getCaptionRenderer().isUse3GPPTT);
			Log.i(LOGTAG, "isUseTTML" +subtitleUIController.getCaptionRenderer().isUseTTML);
			Log.i(LOGTAG, "isExistTextbox" +textRegionUsed);
			Log.i(LOGTAG, "scale" +scale);
			// For 3GPP text with a region, the scale must also fit the region's far edges, so it
			// can be smaller than the video scale.
			if(subtitleUIController.getCaptionRenderer().isUse3GPPTT) {
				if(textRegionUsed) {
					scaleX =  (float) (screenWidth) / Math.max(textLeft + textWidth, mVideoWidth);
					scaleY =  (float) (screenHeight) / Math.max(textTop + textHeight, mVideoHeight);
					scaleY3GPP = Math.min(scaleX, scaleY);
				}
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setScaleRatio(scaleY3GPP);
			}
			width = (int) (mVideoWidth * scale);
			height = (int) (mVideoHeight * scale);
			
			// top & left center
			top = (screenHeight - height) / 2;
			left = (screenWidth - width) / 2;
			if(subtitleUIController.getCaptionRenderer().isUseTTML) {
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setScaleRatio(scale);
			}
			
			if( (subtitleUIController.getCaptionRenderer().isUse3GPPTT) && textRegionUsed) {
				Rect textBox = new Rect();
				// The box is scaled and offset into the video rectangle, then shifted right by
				// half the width left over between the video and the scaled box.
				textBox.left = (int) (textLeft * scaleY3GPP)  + left;
				int gapX = (width - (int) (textWidth * scaleY3GPP)) / 2;
				textBox.left += gapX;
				textBox.top = (int) (textTop  * scaleY3GPP) + top;
				textBox.right = textBox.left + (int) (textWidth  * scaleY3GPP);
				textBox.bottom = textBox.top + (int) (textHeight  * scaleY3GPP);
				
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setTextBoxOnLayout(textBox);
			}
			
			break;
			
		case SCALE_STRETCH_TO_SCREEN:
			float scaleX3GPP = 0.0f;
			float scaleY3GPP2 = 0.0f;		
			// Stretch fills the view and scales each axis separately; the caption ratio is the
			// smaller axis ratio, computed against the region's far edges when a region is used.
			if(subtitleUIController.getCaptionRenderer().isUse3GPPTT && (mVideoWidth != 0 && mVideoHeight != 0)) {
				if(!textRegionUsed) {
					scaleX3GPP = (float) (screenWidth) / (float) (mVideoWidth);
					scaleY3GPP2 = (float) (screenHeight) / (float) (mVideoHeight);
				} else {
					scaleX3GPP = (float) (screenWidth) / Math.max(textLeft + textWidth, mVideoWidth);
					scaleY3GPP2 = (float) (screenHeight) / Math.max(textTop + textHeight, mVideoHeight);					
				}
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setScaleRatio(Math.min(scaleX3GPP, scaleY3GPP2));
			}
			
			width = screenWidth;
			height = screenHeight;
			if(subtitleUIController.getCaptionRenderer().isUseTTML && (mVideoWidth != 0 && mVideoHeight != 0)){
				scaleX3GPP = (float) (screenWidth) / (float) (mVideoWidth);
				scaleY3GPP2 = (float) (screenHeight) / (float) (mVideoHeight);
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setScaleRatio(Math.min(scaleX3GPP, scaleY3GPP2));
			}
			
			if( (subtitleUIController.getCaptionRenderer().isUse3GPPTT) && textRegionUsed) {
				Rect textBox = new Rect();
				// With no video size, the box is the unscaled region placed at the view origin,
				// since left and top are still 0 here.
				if(mVideoWidth == 0 && mVideoHeight == 0) {
					textBox.left = left + textLeft;
					textBox.top = top + textTop;
					textBox.right = textBox.left + textWidth;
					textBox.bottom = textBox.top + textHeight;
				} else {
					textBox.left = (int) (textLeft * scaleX3GPP)  + left;
					textBox.top = (int) (textTop  * scaleY3GPP2) + top;
					textBox.right = textBox.left + (int) (textWidth  * scaleX3GPP);
					textBox.bottom = textBox.top + (int) (textHeight  * scaleY3GPP2);
				}
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setTextBoxOnLayout(textBox);
			}
			
			break;
		}
		
		//Update Subtitle UI Region
		if(width > 0 && height > 0) {
			// The CEA-708 area is set only for a positive rectangle, and its redraw is posted to
			// mHandler.
			subtitleUIController.getCaptionRenderer().set708DisplayArea(left, top, width, height);
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					subtitleUIController.getCaptionRenderer().getCEA708Renderer().invalidate();
				}
			});
		}		
		subtitleUIController.setVideoSizeInformation(mVideoWidth, mVideoHeight, screenWidth, screenHeight, left, top);

		subtitleUIController.getCaptionRenderer().mCEA608Renderer.setRenderArea(left, top, width, height);
		subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setVideoSizeInformation(width, height, screenWidth, screenHeight, left, top);
		Log.i("LanlaZaVideoPlayerWrapper", "width " + width);
		Log.i("LanlaZaVideoPlayerWrapper", "height " + height);
		Log.i("LanlaZaVideoPlayerWrapper", "screenWidth " + screenWidth);
		Log.i("LanlaZaVideoPlayerWrapper", "screenHeight " + screenHeight);
		Log.i("LanlaZaVideoPlayerWrapper", "left " + left);
		Log.i("LanlaZaVideoPlayerWrapper", "top " + top);
		// WebVTT gets the same rectangle as the other renderers, except that its top is raised by
		// 50 pixels.
		subtitleUIController.getCaptionRenderer().mCaptionRendererForWebVTT.setVideoSizeInformation(width, height, screenWidth, screenHeight, left, top - 50);
		mHandler.post( new Runnable(){
			@Override
			public void run() {
				subtitleUIController.getCaptionRenderer().mCEA608Renderer.invalidate();
				}
			});

		//Update Video Decoder Region
		if (mSurfaceView != null) {
			// Moves the decoder output, then gives the surface a second padding value of minus one
			// eighteenth of the view height, e.g. -60 for a 1080-pixel view.
			mVideoRendererView.setOutputPos(left, top, width, height);
			((HYSurfaceView)mSurfaceView).setPadding(0, -(screenHeight / 18));
		}
		// The listener hears about every layout pass, whatever triggered it.
		if (mOnMediaPlayerListener != null) {
			mOnMediaPlayerListener.onSizeChanged();
		}
	}
	
	/**
	 * Does nothing until a subtitle controller has been set.
	 */
	private void clearCaptionString() {
        if(subtitleUIController != null) {
            subtitleUIController.clearCaptionString();
        }
	}
}
