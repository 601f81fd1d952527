/*
 * Adapts a LanlaZaVideoPlayerWrapper to the app's AdaptivePlayer and MediaPlayerControl
 * interfaces, and keeps a VideoState that both the wrapper's callbacks and the public control
 * methods update. Setters only store the path, subtitle, languages, DRM, store-front and token
 * settings in fields. playVideo then releases any previous wrapper, builds a new one, registers
 * the anonymous listeners, applies those fields, opens a Conviva session and calls prepareAsync.
 * When preparation ends, the prepared listener starts playback at startTime and gives this object
 * to whichever UI controllers are set. Surface and renderer size callbacks feed
 * setPlayerOutputPosition, which lays out the video and every caption renderer.
 */
package com.cydara.media.player.lanlaza;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.lanlaza.nexplayerengine.GLRenderer;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.enums.StoreFront;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.lanlaza.LanlaZaVideoPlayerWrapper.OnCompletionListener;
import com.cydara.media.player.lanlaza.LanlaZaVideoPlayerWrapper.OnErrorListener;
import com.cydara.media.player.lanlaza.LanlaZaVideoPlayerWrapper.OnPreViewListener;
import com.cydara.media.player.lanlaza.LanlaZaVideoPlayerWrapper.OnPreparedListener;
import com.cydara.media.player.lanlaza.LanlaZaVideoPlayerWrapper.OnSeekCompleteListener;
import com.cydara.media.player.lanlaza.LanlaZaVideoPlayerWrapper.OnSubtitleUpdateListener;
import com.cydara.media.player.lanlaza.LanlaZaVideoPlayerWrapper.OnVideoBufferingListener;
import com.cydara.media.util.Util;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.LanlaZaPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.List;

public class NSPlayer extends AdaptivePlayer implements MediaPlayerControl,
		NexPlayer.IVideoRendererListener {

	/**
	 * Set by setSurface. playVideo gives it to each new wrapper, and setPlayerOutputPosition reads
	 * its size, so setSurface must run before playback starts or any layout happens.
	 */
	private NexVideoRenderer mVideoRendererView;
	/**
	 * Set by setDuration. While it is positive, getDuration returns it instead of asking the
	 * wrapper.
	 */
	private int duration;
	/**
	 * Static, so every instance shares it. A no-argument Handler binds to the looper of the thread
	 * that loads the class. It runs the posted caption clears and renderer invalidations.
	 */
	public static final Handler mHandler = new Handler();

	/**
	 * Position captured when a drag gesture starts, or -1 while no drag is in progress. Each
	 * completed seek sets it back to -1.
	 */
	private int dragCurrentPosition = -1;

	/**
	 * Wherever both controllers are checked, playerController is used first and this one only when
	 * playerController is null.
	 */
	private STBPlayerUIController stbPlayerUIController;
	private LanlaZaPlayerUIController playerController;

	private SubtitleUIController subtitleUIController;// 字幕控制器
	private PlayerGesture mPlayerGesture;
	private LanlaZaVideoPlayerWrapper mediaPlayer;
	private TimeShiftPlayerUIController timeShiftPlayerUIController;// 时移控制器
																	// || 视频点播控制器

	private OnMediaPlayerListener mOnMediaPlayerListener;

	/**
	 * These stay false until the first onPrepared sets all three to true; no code in this class
	 * sets them back to false.
	 */
	private boolean mCanPause;
	private boolean mCanSeekBack;
	private boolean mCanSeekForward;
	/**
	 * Offset handed to start() in onPrepared. It also decides whether subtitles are shown again
	 * after the delay.
	 */
	private int startTime;

	private boolean isSoftWare = false;

	private String path;
	/**
	 * A null, empty or "off" value means playVideo opens the stream with no subtitle source.
	 */
	private String subtitlePath;
	private String vmx_env;
	private boolean isDRMOn = false;
	private boolean isMPSOn = false;

	private Context mContext;
	/**
	 * Created by setWakeMode and not reference counted, so a single release frees it however many
	 * acquires came before.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Written by onVideoSizeChanged. While both are 0, setPlayerOutputPosition switches to stretch
	 * mode.
	 */
	private int mVideoWidth = 0, mVideoHeight = 0;
	private int mScaleMode = 0;

	/**
	 * Values matched by the switch in setPlayerOutputPosition. SCALE_ORIGINAL has no case, so it
	 * falls to default and leaves the computed width and height at 0.
	 */
	private final static int SCALE_FIT_TO_SCREEN = 0;
	private final static int SCALE_ORIGINAL = 1;
	private final static int SCALE_STRETCH_TO_SCREEN = 2;
	private static final String LOGTAG = "NSPlayer";

	/**
	 * Runs when the wrapper finishes preparing. It lays out the video, marks the player able to
	 * pause and seek, starts playback at startTime and connects the UI controllers.
	 */
	OnPreparedListener mPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(LanlaZaVideoPlayerWrapper mp) {
			System.err.println("onPrepared");

			// Uses the current view and video sizes; if the video size is still 0x0, the layout
			// falls back to stretching.
			setPlayerOutputPosition(mScaleMode);

			videostate = VideoState.PREPARED;

			mCanPause = mCanSeekBack = mCanSeekForward = true;

			System.err.println("onPrepared startTime" + startTime);
			// If release() has already cleared the wrapper, the state stays PREPARED and nothing
			// starts.
			if (mediaPlayer != null) {
				mediaPlayer.start(startTime);
				videostate = VideoState.PLAYING;
			}

			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onPrepared(NSPlayer.this);
			}
			// Only one playback controller is given control, and the LanlaZa controller takes
			// precedence over the STB one.
			if (playerController != null)
				playerController.setMediaPlayerControl(NSPlayer.this);
			else if (stbPlayerUIController != null) {
				stbPlayerUIController.setMediaPlayerControl(NSPlayer.this);
			}

			if (timeShiftPlayerUIController != null)
				timeShiftPlayerUIController.setMediaPlayerControl(NSPlayer.this);

			// Subtitles are hidden, then shown again after SHOW_SUBTITLE_TIME_DELAY, only when
			// playback starts within that window. For example, a startTime of 500 qualifies and
			// 5000 does not. Removing queued SHOW_SUBTITLE messages first keeps at most one show
			// pending.
			if (startTime <= SHOW_SUBTITLE_TIME_DELAY && subtitlePath != null) {
				if (subtitleUIController != null) {
					subtitleUIController.hide();
				}

				Message msg = mSubtitleHandler.obtainMessage(SHOW_SUBTITLE);
				mSubtitleHandler.removeMessages(SHOW_SUBTITLE);
				mSubtitleHandler
						.sendMessageDelayed(msg, SHOW_SUBTITLE_TIME_DELAY);
			}

		}
	};

	/**
	 * Sets PLAYBACK_COMPLETED, a state in which seekTo does nothing. It then hides the controller,
	 * clears captions, notifies the app and lets the screen sleep.
	 */
	OnCompletionListener mCompletionListener = new OnCompletionListener() {
		public void onCompletion(LanlaZaVideoPlayerWrapper mp) {
			videostate = VideoState.PLAYBACK_COMPLETED;
			if (playerController != null)
				playerController.hide();
			else if (stbPlayerUIController != null) {
				stbPlayerUIController.hide();
			}
			// Posted to the shared static handler, so the caption view is cleared on that
			// handler's thread rather than on the callback's thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearCaptionString();
				}
			});

			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onCompletion(NSPlayer.this);
			}
			stayAwake(false);
		}
	};
	/**
	 * All three error callbacks set ERROR, hide the active controller and release the wake lock;
	 * only onError also clears captions. Each returns true only when an app listener was there to
	 * receive the error.
	 */
	OnErrorListener mErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(LanlaZaVideoPlayerWrapper mp, int arg1,
				int arg2, int errorCode) {
			Log.i(LOGTAG, "onError" + "arg1:" + arg1 + " arg2:" + arg2
					+ " errorCode:" + errorCode);
			videostate = VideoState.ERROR;
			if (playerController != null)
				playerController.hide();
			else if (stbPlayerUIController != null) {
				stbPlayerUIController.hide();
			}

			stayAwake(false);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearCaptionString();
				}
			});
			// The return value tells the wrapper whether the error was handled.
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(NSPlayer.this, arg1, arg2,
						errorCode);
				return true;
			}
			return false;
		}

		@Override
		public boolean onCodedError(LanlaZaVideoPlayerWrapper mp,
				int arg1, int arg2) {
			videostate = VideoState.ERROR;
			if (playerController != null)
				playerController.hide();
			else if (stbPlayerUIController != null) {
				stbPlayerUIController.hide();
			}
			stayAwake(false);
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onCodedError(NSPlayer.this, arg1,
						arg2);
				return true;
			}
			return false;
		}

		@Override
		public boolean onDRMError(LanlaZaVideoPlayerWrapper mp,
				int warningEvent, int errorCode) {
			videostate = VideoState.ERROR;
			if (playerController != null)
				playerController.hide();
			else if (stbPlayerUIController != null) {
				stbPlayerUIController.hide();
			}
			stayAwake(false);
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onDRMError(NSPlayer.this, warningEvent,
						errorCode);
				return true;
			}
			return false;
		}

	};
	/**
	 * resume() moves SEEKING back to PLAYING, because isInPlaybackState accepts any state other
	 * than ERROR, IDLE and PREPARING. As a result, a seek made while paused ends with playback
	 * running.
	 */
	OnSeekCompleteListener mSeekCompleteListener = new OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(LanlaZaVideoPlayerWrapper mp) {
			resume();

			// Cleared so that the next drag gesture captures a fresh starting position.
			dragCurrentPosition = -1;

			// While the STB controller holds mSeekLock, its drag state and seek time are left as
			// they are.
			if (stbPlayerUIController != null
					&& !stbPlayerUIController.mSeekLock) {
				stbPlayerUIController.mDragging = false;
				stbPlayerUIController.mSeekTime = 0;
			}
			if (playerController != null)
				playerController.updatePausePlay();
			else if (stbPlayerUIController != null) {
				stbPlayerUIController.updatePausePlay();
			}

			// Uses the same one-second rule as onPrepared, but checks the position reached by the
			// seek.
			if (getCurrentPosition() <= SHOW_SUBTITLE_TIME_DELAY) {
				if (subtitleUIController != null) {
					subtitleUIController.hide();
				}
				Message msg = mSubtitleHandler.obtainMessage(SHOW_SUBTITLE);
				mSubtitleHandler.removeMessages(SHOW_SUBTITLE);
				mSubtitleHandler
						.sendMessageDelayed(msg, SHOW_SUBTITLE_TIME_DELAY);
			}

			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekComplete(NSPlayer.this);
			}

		}

		@Override
		public void onSeekError(LanlaZaVideoPlayerWrapper mp) {
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekError(NSPlayer.this);
			}
		}
	};
	OnSubtitleUpdateListener mSubtitleUpdateListener = new OnSubtitleUpdateListener() {
		public void onSubtitleUpdated(LanlaZaVideoPlayerWrapper mp,
				int subtitleindex, NexClosedCaption subtitle) {
			if (subtitleUIController != null)
				subtitleUIController.setData(subtitle);
		}

		@Override
		public void onSubtitleClear(LanlaZaVideoPlayerWrapper mp) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearCaptionString();
				}
			});
		}
	};
	/**
	 * Buffering start and stop are passed to the app listener as onSeekStart and onSeekComplete.
	 */
	OnVideoBufferingListener mVideoBufferingListener = new OnVideoBufferingListener() {

		@Override
		public void onVideoBufferingStarted(LanlaZaVideoPlayerWrapper mp) {
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekStart(NSPlayer.this);
			}
		}

		@Override
		public void onVideoBufferingStopped(LanlaZaVideoPlayerWrapper mp) {
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekComplete(NSPlayer.this);
			}
		}
	};
	/**
	 * Passes preview start to the app. Preview stop is handled like playback completion: state,
	 * controller, captions and wake lock.
	 */
	OnPreViewListener mPreViewListener = new OnPreViewListener() {
		@Override
		public void onPreViewStarted(LanlaZaVideoPlayerWrapper mp,
				long arg1) {
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onPreViewStarted(NSPlayer.this, arg1);
			}
		}

		@Override
		public void onPreViewStopped(LanlaZaVideoPlayerWrapper mp,
				long arg1) {
			videostate = VideoState.PLAYBACK_COMPLETED;
			if (playerController != null)
				playerController.hide();
			else if (stbPlayerUIController != null) {
				stbPlayerUIController.hide();
			}

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearCaptionString();
				}
			});

			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onPreViewStopped(NSPlayer.this, arg1);
			}
			stayAwake(false);

		}

	};

	/**
	 * Surface lifecycle from the renderer view. Creation keeps the screen awake, a change is
	 * forwarded to the wrapper, and destruction pauses and lets the screen sleep.
	 */
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceCreated");

			stayAwake(true);
			if (mediaPlayer != null) {
			}

			if (mOnMediaPlayerListener != null)
				mOnMediaPlayerListener.onSurfaceCreated();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.i(LOGTAG, "surfaceChanged");
			if (mediaPlayer != null) {
				mediaPlayer.onSurfaceChanged();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// after we return from this we can't use the surface any more
			Log.i(LOGTAG, "surfaceDestroyed");
			// pause() only acts in a playback state, so this is harmless when no video is loaded.
			pause();
			if (mediaPlayer != null) {

				mediaPlayer.onSurfaceDestroyed();
			}

			stayAwake(false);
		}
	};

	private final static int SHOW_SUBTITLE = 0;
	private final static int SHOW_SUBTITLE_TIME_DELAY = 1000;

	/**
	 * Bound to the looper of the thread that constructs this object. It shows the subtitle view
	 * only when a subtitle path is set and is not "off", and clears any old caption text first.
	 */
	private Handler mSubtitleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SUBTITLE:
				if (subtitleUIController != null && subtitlePath != null
						&& !subtitlePath.equals("off")) {
					subtitleUIController.clearCaptionString();
					subtitleUIController.show();

				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Preferred languages given to every new wrapper in playVideo. They are separate from the
	 * delayed runtime switches below.
	 */
	private String mAduioLanguage;
	private String mSubtitleLanguage;
	private final static int SET_AUDIO_LANGUAGE = 0;
	private final static int SET_SUBTITLE_LANGUAGE = 1;
	/**
	 * Applies a language change to the current wrapper once the message comes due. If no wrapper
	 * exists by then, the change is dropped.
	 */
	private Handler mLanguageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_AUDIO_LANGUAGE:
				String language = (String) msg.obj;
				if (mediaPlayer != null) {
					mediaPlayer.setAudioStream(language);
				}
				break;
			case SET_SUBTITLE_LANGUAGE:
				language = (String) msg.obj;
				if (mediaPlayer != null) {
					mediaPlayer.setTextStream(language);
				}
				break;
			default:
				break;
			}
		}
	};
	private String storeFrontType;
	private String userToken;

	/**
	 * Only stores the context and sets IDLE. No wrapper exists until playVideo or getUniqueID
	 * creates one.
	 */
	public NSPlayer(Context context) {

		this.mContext = context;

		initVideo();
	}

	public void initVideo() {

		videostate = VideoState.IDLE;
	}

	/**
	 * set controller
	 * 
	 * @param playerController
	 *            LanlaZaPlayerUIController or STBPlayerUIController
	 */

	@Override
	public void setPlayerController(final ViewController playerController) {
		// Controllers of any other type are ignored. Setting one type does not clear the other
		// field, so a LanlaZa controller set earlier keeps precedence.
		if (playerController != null
				&& playerController instanceof LanlaZaPlayerUIController) {
			this.playerController = (LanlaZaPlayerUIController) playerController;
		} else if (playerController != null
				&& playerController instanceof STBPlayerUIController) {
			this.stbPlayerUIController = (STBPlayerUIController) playerController;
		}
	}

	/**
	 * set subtitle controller
	 * 
	 * @param subtitleUIController
	 *            SubtitleUIController
	 */
	public void setSubtitleController(SubtitleUIController subtitleUIController) {
		this.subtitleUIController = subtitleUIController;
	}

	@Override
	public void playVideo() {

		try {

			// release() nulls the wrapper, so the null check below always creates a fresh wrapper.
			// This includes replacing one that getUniqueID built without listeners.
			release();

			// Builds a new screen-bright wake lock on every call; stayAwake then acquires it.
			setWakeMode(mContext, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
			stayAwake(true);

			if (mediaPlayer == null) {
				// Create the player and set the context
				mediaPlayer = new LanlaZaVideoPlayerWrapper(mContext);
				mediaPlayer.setVideoAudioText(mAduioLanguage, mSubtitleLanguage);
				mediaPlayer.init();
			}

			mediaPlayer.setOnPreparedListener(mPreparedListener);
			mediaPlayer.setOnCompletionListener(mCompletionListener);
			mediaPlayer.setOnErrorListener(mErrorListener);
			mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

			mediaPlayer.setOnSubtitleUpdateListener(mSubtitleUpdateListener);
			mediaPlayer.setOnVideoBufferingListener(mVideoBufferingListener);
			mediaPlayer.setOnPreViewListener(mPreViewListener);

			// StoreFront.getStoreFront converts the stored string into the enum the wrapper
			// expects.
			mediaPlayer.setStoreFrontType(StoreFront
					.getStoreFront(storeFrontType));
			mediaPlayer.setUserToken(userToken);

			// set rendering view
			mediaPlayer.setView(mVideoRendererView);

			// These apply the values stored earlier by toggleVMXEnv, toggleDRM and toggleMPS, so
			// those setters only take effect at the next playVideo.
			mediaPlayer.toggleVMXEnv(vmx_env);
			mediaPlayer.toggleDRM(isDRMOn);
			mediaPlayer.toggleMps(isMPSOn);

			Log.i(LOGTAG, "subtitlePath" + subtitlePath);
			// set data source
			if (subtitlePath == null || subtitlePath.equals("")
					|| subtitlePath.equals("off")) {
				mediaPlayer.setDataSource(path, null);
			} else {
				mediaPlayer.setDataSource(path, subtitlePath);
			}

			// createSession Conviva
			ConvivaManager convivaManager = ConvivaManager.getInstance(mContext);
			// No session work happens while an in-stream ad is playing. Otherwise an existing
			// Conviva session resumes monitoring the new player, or a new session is created.
			if (!convivaManager.getPlayingInstreamAdStatus()) {
				// created ?
				if (convivaManager.isCreated()) {
					convivaManager.resumeMoitor(mediaPlayer.getPlayer());
				} else {
					convivaManager.createSession(mediaPlayer.getPlayer());
				}

			}
			mediaPlayer.prepareAsync();
			System.err.println("prepareAsync");
			// The state is set after prepareAsync returns. Any exception sets ERROR and is reported
			// to the listener.
			videostate = VideoState.PREPARING;

		} catch (Exception e) {
			// Any failure during setup leaves the state at ERROR, releases the wake lock and
			// reports UNKNOWN_PLAYER_ERROR with both arguments set to 0.
			e.printStackTrace();
			videostate = VideoState.ERROR;
			stayAwake(false);
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onError(NSPlayer.this, 0, 0, MediaPlayerError.UNKNOWN_PLAYER_ERROR);
			}
		}

	}

	/**
	 * set media player listener
	 * 
	 * @param l
	 *            OnMediaPlayerListener
	 */
	@Override
	public void setOnMediaPlayerListener(OnMediaPlayerListener l) {
		this.mOnMediaPlayerListener = l;
	}

	/**
	 * resume play video
	 */
	@Override
	public void resume() {
		Log.i(LOGTAG, "resume");

		// Works from any state other than ERROR, IDLE or PREPARING while a wrapper exists,
		// including PREPARED and PLAYBACK_COMPLETED.
		if (isInPlaybackState()) {

			mediaPlayer.start();
			videostate = VideoState.PLAYING;
		}
	}

	/**
	 * pause play video
	 */
	@Override
	public void pause() {
		Log.i(LOGTAG, "pause");

		if (isInPlaybackState()) {

			mediaPlayer.pause();

			videostate = VideoState.PAUSED;
		}
	}

	/**
	 * stop play video
	 */
	@Override
	public void stop() {

		// The wrapper is kept after stopping; the next playVideo releases it and replaces it.
		if (mediaPlayer != null) {

			mediaPlayer.stop();

			videostate = VideoState.IDLE;
		}
	}

	/**
	 * reset play video
	 */
	@Override
	public void reset() {

		if (mediaPlayer != null) {

			mediaPlayer.reset();

			videostate = VideoState.IDLE;
		}
	}

	/**
	 * release play video
	 */
	@Override
	public void release() {

		if (mediaPlayer != null) {
			System.err.println("release");
			mediaPlayer.release();
			mediaPlayer = null;

			videostate = VideoState.IDLE;
		}

		// Runs even when there is no wrapper, so the wake lock never outlives a release call.
		stayAwake(false);
	}

	/**
	 * seek to pos
	 * 
	 * @param msec
	 *            int
	 */
	@Override
	public void seekTo(int msec) {

		// Completed playback cannot be sought. The state stays SEEKING until mSeekCompleteListener
		// calls resume() and sets PLAYING.
		if (isInPlaybackState() && videostate != VideoState.PLAYBACK_COMPLETED) {

			if (mOnMediaPlayerListener != null)
			{
				mOnMediaPlayerListener.onSeekStart(this);
			}

			videostate = VideoState.SEEKING;

			mediaPlayer.seekTo(msec);

		}

	}

	/**
	 * set duration
	 * 
	 * @param duration
	 *            int
	 */
	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * get duration
	 */
	@Override
	public int getDuration() {
		// Outside playback this is 0. Otherwise a positive duration from setDuration wins, for
		// example 90000; when it is 0 or less, the wrapper's long value is cast to int.
		return isInPlaybackState() ? duration > 0 ? duration : (int) mediaPlayer
				.getDuration() : 0;
	}

	/**
	 * get current play position
	 */
	@Override
	public int getPosition() {

		// Returns 0 outside a playback state, so callers such as the gesture code see 0 before
		// preparation completes.
		return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;

	}

	/* return the identifier of the device */
	@Override
	public String getUniqueID() {
		// When no wrapper exists but a context does, this builds and initializes one with no
		// listeners just to read the ID. Without a context it returns null.
		if (mediaPlayer != null) {
			return mediaPlayer.getUniqueID();
		}
		else if (mContext != null) {
			// Create the player and set the context
			mediaPlayer = new LanlaZaVideoPlayerWrapper(mContext);
			mediaPlayer.init();
			return mediaPlayer.getUniqueID();
		}
		return null;
	}

	/**
	 * set rendering view
	 * 
	 * @param surface
	 *            NexVideoRenderer
	 */

	@Override
	public void setSurface(final View surface) {
		Log.i(LOGTAG, "setSurface");

		// The cast throws ClassCastException if the view is not a NexVideoRenderer.
		this.mVideoRendererView = (NexVideoRenderer) surface;

		/*
		 * Set the surfaceHolder callback by using NexVideoRenderer#setPostSurfaceHolderCallback.
		 */
		mVideoRendererView.setPostSurfaceHolderCallback(callback);

		/*
		 * Set the listener that receives video renderer events;
		 * this class implements {@link NexPlayer.IVideoRendererListener}.
		 */
		mVideoRendererView.setPostNexPlayerVideoRendererListener(this);

		/*
		 * Set the Listener to NexVideoRenderer to receive a result
		 * indicates that GLSurfaceview is created and changed.
		 */
		mVideoRendererView.setPostGLRendererListener(new GLRenderer.IListener() {
			@Override
			public void onGLChangeSurfaceSize(int width, int height) {
				Log.i(LOGTAG, "onGLChangeSurfaceSize");
			}

		});

		/*
		 * Set the screen pixel format used by the renderer.
		 */
		mVideoRendererView.setScreenPixelFormat(1);

		/*
		 * Set the listener to receive information for video rendering state acquired from NexVideoRenderer.
		 */
		mVideoRendererView
				.setListener(new NexVideoRenderer.IListener() {
					@Override
					public void onVideoSizeChanged() {
						Log.i(LOGTAG, "onVideoSizeChanged");

						Point pt = new Point();
						NSPlayer.this.mVideoRendererView.getVideoSize(pt);
						mVideoWidth = pt.x;
						mVideoHeight = pt.y;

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

		// Attaches the new view to a wrapper that already exists; otherwise playVideo attaches it
		// later.
		if (mediaPlayer != null) {
			Log.i(LOGTAG, "setView 1111");
			mediaPlayer.setView(mVideoRendererView);
		}

		// The app listener also receives onSurfaceCreated from the surface callback, so it can be
		// notified twice for one view.
		if (mOnMediaPlayerListener != null)
			mOnMediaPlayerListener.onSurfaceCreated();

	}

	/**
	 * set player gesture used to observe media player gesture
	 * 
	 * @param playerGesture
	 */

	@Override
	public void setPlayerGesture(PlayerGesture playerGesture) {
		// Connects drag gestures to seeking. With a time-shift controller, the gesture offset goes
		// to that controller; otherwise it is applied to the VOD position captured at drag start.
		this.mPlayerGesture = playerGesture;

		if (mPlayerGesture != null) {
			mPlayerGesture
					.setOnVideoSpeedListener(new PlayerGesture.OnVideoSpeedListener() {

						@Override
						public void onVideoSpeedStop(int percent) {

							if (timeShiftPlayerUIController != null) {
								System.err.println("onVideoSpeedStop" + percent);
								timeShiftPlayerUIController.setSeekProgress(
										percent, true);

							} else {
								// VOD drag end pauses, then seeks to the start position plus the
								// gesture offset, clamped at 0. For example, 60000 + 15000 seeks
								// to 75000, and 60000 - 70000 seeks to 0. If no start was captured
								// (-1), it returns after pausing.
								clearCaptionString();

								pause();

								int pos = dragCurrentPosition;
								if (pos < 0)
									return;

								pos += percent;

								if (pos < 0)
									pos = 0;
								seekTo(pos);

							}

						}

						@Override
						public void onVideoSpeedStart() {
							if (timeShiftPlayerUIController == null) {
								// Captures the position once per drag; later starts are ignored
								// until a seek completes and resets the value to -1.
								if (dragCurrentPosition == -1) {
									dragCurrentPosition = getCurrentPosition();
								}
							}

						}

						@Override
						public void onVideoSpeedChanged(int percent) {
							if (timeShiftPlayerUIController != null) {
								// 时移

								System.err
										.println("onVideoSpeedChanged"
												+ percent);

								long time = timeShiftPlayerUIController
										.getCurrentDateTime(percent);

								// A preview time earlier than a positive VOD live start time is
								// raised to that start, so the label never shows a time before it.
								if (timeShiftPlayerUIController.getVodLiveStartTime() > 0
										&& time < timeShiftPlayerUIController
												.getVodLiveStartTime()) {
									time = timeShiftPlayerUIController
											.getVodLiveStartTime();
								}

								String timeString = Util
										.stringForHHMMSSProgramTime(time);

								if (mPlayerGesture != null)
									mPlayerGesture
											.setVideoSpeedContent(timeString);

							} else {
								// 点播
								int time = dragCurrentPosition;

								int duration = getDuration();

								time += percent;

								if (time < 0) {
									time = 0;
								} else if (time >= duration) {
									time = duration;
								}

								if (mPlayerGesture != null) {
									String tmp1 = Util.stringForTime(time)
											+ " / "
											+ Util.stringForTime(duration);
									mPlayerGesture
											.setVideoSpeedContent(tmp1);
								}
							}

						}

					});
		}

	}

	/**
	 * get rendering view
	 * 
	 * @return View the video rendering view
	 */
	@Override
	public View getSurface() {

		return mVideoRendererView;
	}

	/**
	 * set video path is local is url
	 * 
	 * @param path
	 */
	@Override
	public void setVideoPath(String path) {
		this.path = path;

	}

	/**
	 * set start time
	 * 
	 * @param time
	 */
	@Override
	public void setStartTime(int time) {
		this.startTime = time;

	}

	/**
	 * configuration changed
	 */
	@Override
	public void onConfigurationChanged() {
		// Hides all three controllers, but only while a wrapper exists.
		if (mediaPlayer != null) {
			if (timeShiftPlayerUIController != null)
				timeShiftPlayerUIController.hide();
			if (playerController != null)
				playerController.hide();
			if (stbPlayerUIController != null) {
				stbPlayerUIController.hide();
			}
		}

	}

	/**
	 * if isSoftWare
	 * 
	 * @param isSoftWare
	 */
	@Override
	public void setSoftWare(boolean isSoftWare) {
		this.isSoftWare = isSoftWare;
	}

	/**
	 * toggle VMX environment
	 * 
	 * @param type
	 */
	@Override
	public void toggleVMXEnv(String type) {
		this.vmx_env = type;
	}

	/**
	 * toggle drm
	 * 
	 * @param isDRMOn
	 */
	@Override
	public void toggleDRM(boolean isDRMOn) {
		this.isDRMOn = isDRMOn;
	}

	/**
	 * toggle mps
	 * 
	 * @param isMPSOn
	 */
	@Override
	public void toggleMPS(boolean isMPSOn) {
		this.isMPSOn = isMPSOn;
	}

	/**
	 * set subtitle
	 * 
	 * @param subtitle
	 */
	@Override
	public void setSubtitle(String subtitle) {
		// Only stores the value for the next playVideo. An "off" value also hides the WebVTT view
		// at once.
		this.subtitlePath = subtitle;

		if (subtitlePath != null && subtitlePath.equals("off")) {
			if (subtitleUIController != null) {
				subtitleUIController.hideWebVtt();
			}
		}

	}

	/**
	 * Flips the visibility of the preferred controller: LanlaZa if set, otherwise STB.
	 */
	private void toggleMediaControlsVisiblity() {
		if (playerController != null) {
			if (playerController.isShowing()) {
				playerController.hide();
			} else {
				playerController.show();
			}
		} else if (stbPlayerUIController != null) {
			if (stbPlayerUIController.isShowing()) {
				stbPlayerUIController.hide();
			} else {
				stbPlayerUIController.show();
			}
		}
	}

	/* is playing ? */
	@Override
	public boolean isPlaying() {
		// True only in PLAYING, which is stricter than isInPlaybackState because that also accepts
		// PAUSED, SEEKING and completed states.
		return (mediaPlayer != null && isInPlaybackState() && videostate == VideoState.PLAYING);
	}

	@Override
	public boolean isInPlaybackState() {
		return (mediaPlayer != null && videostate != VideoState.ERROR
				&& videostate != VideoState.IDLE && videostate != VideoState.PREPARING);
	}

	/**
	 * start controller invoke play
	 */
	@Override
	public void controlstart() {
		resume();
	}

	/**
	 * pause controller invoke pause
	 */

	@Override
	public void controlpause() {
		pause();
	}

	/**
	 * get current position controller invoke get current position
	 */
	@Override
	public int getCurrentPosition() {
		return getPosition();
	}

	/**
	 * get buffer percentage controller invoke get buffer percentage
	 */
	@Override
	public int getBufferPercentage() {

		return 0;
	}

	/**
	 * can pause? controller invoke can pause
	 */
	@Override
	public boolean canPause() {
		return mCanPause;
	}

	/**
	 * can seek back ? controller invoke can seek back
	 */

	@Override
	public boolean canSeekBackward() {

		return mCanSeekBack;
	}

	/**
	 * can seek forward ? controller invoke can seek forward
	 */
	@Override
	public boolean canSeekForward() {
		return mCanSeekForward;
	}

	/**
	 * get player controller invoke get player
	 */
	@Override
	public AdaptivePlayer getPlayer() {
		// Returns this object, which serves as both the control and the player.
		return NSPlayer.this;
	}

	/**
	 * get program time
	 */
	@Override
	public long getProgramTime() {

		if (mediaPlayer != null) {
			return mediaPlayer.getProgramTime();
		}

		// Returns -1 when no wrapper exists; getCurrentDateTime treats values that are not
		// positive as having no program time.
		return -1L;
	}

	/**
	 * on pause player invoke pause player
	 */
	@Override
	public void onPause() {
		// Forwards to the wrapper without changing videostate, then lets the screen sleep.
		if (mediaPlayer != null) {
			mediaPlayer.onPause();
		}

		stayAwake(false);
	}

	/**
	 * Replaces the wake lock with one using the new mode, and acquires the new lock if the old one
	 * was held, so the switch does not drop a hold.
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

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode | (PowerManager.ON_AFTER_RELEASE),
				NSPlayer.class.getName());
		// Without reference counting, the single release in stayAwake frees the lock even after
		// repeated acquires.
		mWakeLock.setReferenceCounted(false);

		if (washeld) {
			mWakeLock.acquire();
		}
	}

	/**
	 * Acquires only when not held and releases only when held. Calls before setWakeMode do nothing
	 * because the lock is null.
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
	public void switchSubtitle(String subtitle) {

		// Nothing happens without a wrapper, and the path is not stored in that case. A null or
		// "off" path cancels any pending delayed show and hides the view.
		if (mediaPlayer != null) {
			Log.i(LOGTAG, "switchSubtitle" + subtitle);
			this.subtitlePath = subtitle;

			if (subtitlePath == null || subtitlePath.equals("off")) {
				mSubtitleHandler.removeMessages(SHOW_SUBTITLE);
				if (subtitleUIController != null) {
					subtitleUIController.hide();
				}

			} else {
				if (subtitleUIController != null) {
					subtitleUIController.show();
				}
				mediaPlayer.switchSubtitle(subtitlePath);
			}

		}
	}

	/**
	 * Renderer callbacks from NexPlayer.IVideoRendererListener; this class only logs them.
	 */
	@Override
	public void onVideoRenderPrepared(NexPlayer mp) {
		Log.i(LOGTAG, "onVideoRenderPrepared");
	}

	@Override
	public void onVideoRenderCreate(NexPlayer mp, int width, int height,
			Object bufArg) {
		Log.i(LOGTAG, "onVideoRenderCreate");
	}

	@Override
	public void onVideoRenderDelete(NexPlayer mp) {
		Log.i(LOGTAG, "onVideoRenderDelete");
	}

	@Override
	public void onVideoRenderRender(NexPlayer mp) {

	}

	@Override
	public void onVideoRenderCapture(NexPlayer mp, int width, int height,
			int pixelByte, Object bufArg) {
		Log.i(LOGTAG, "onVideoRenderCapture");

	}

	/**
	 * Lays out with no text-box region.
	 */
	public void setPlayerOutputPosition(int scaleMode) {
		setPlayerOutputPosition(scaleMode, null);
	}

	/**
	 * The optional region array holds a text box's left, width, top and height in video pixels.
	 * Both mVideoRendererView and subtitleUIController are dereferenced without checks, so both
	 * must be set first.
	 */
	public void setPlayerOutputPosition(int scaleMode, int[] id3) {

		int width = 0;
		int height = 0;
		int left = 0;
		int top = 0;

		int screenWidth = mVideoRendererView.getWidth();
		int screenHeight = mVideoRendererView.getHeight();

		int id3Left = 0;
		int id3Top = 0;
		int id3Width = 0;
		int id3Height = 0;
		boolean isExistTextbox = false;

		// region layout: left, width, top, height (width/height clamped to the video size)
		if (id3 != null) {
			id3Left = id3[0] ;
			id3Width = id3[1] > mVideoWidth ? mVideoWidth :id3[1] ;
			id3Top = id3[2] ;
			id3Height = id3[3] > mVideoHeight ? mVideoHeight :id3[3] ;
		}

		// A box counts only when both its clamped width and height are nonzero.
		if (id3Width == 0 || id3Height == 0) {
			isExistTextbox = false;
		} else {
			isExistTextbox = true;
		}

		// With no known video size, stretch mode is used, so the fit branch never divides by a
		// zero size.
		if (mVideoWidth == 0 && mVideoHeight == 0)
			scaleMode = SCALE_STRETCH_TO_SCREEN;

		switch (scaleMode) {
		case SCALE_FIT_TO_SCREEN: {

			float scale;

			// Example: a 1920x1200 view and 1280x720 video give min(1.5, 1.667) = 1.5. That yields
			// 1920x1080 at left 0 and top (1200 - 1080) / 2 = 60.
			scale = Math.min((float) screenWidth / (float) mVideoWidth,
					(float) screenHeight / (float) mVideoHeight);

			float txtScale = scale;

			Log.i("LanlaZaVideoPlayerWrapper", "scale" + (float) scale);

			if (subtitleUIController.getCaptionRenderer().isUse3GPPTT) {
				if (isExistTextbox) {

					// When the box reaches past the video, the text scale shrinks so the box still
					// fits. For example, a right edge of 1400 gives 1920/1400 instead of
					// 1920/1280.
					float hWidth = (float) screenWidth
							/ Math.max(id3Left + id3Width, mVideoWidth);
					float hHeight = (float) screenHeight
							/ Math.max(id3Top + id3Height, mVideoHeight);

					txtScale = Math.min(hWidth, hHeight); // 如果填满则不会有多余的边框
				}
				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP
						.setScaleRatio(txtScale);
			}

			width = (int) (mVideoWidth * scale);
			height = (int) (mVideoHeight * scale);

			top = (screenHeight - height) / 2;

			left = (screenWidth - width) / 2;

			// TTML captions use the 3GPP renderer at the plain video scale.
			if (subtitleUIController.getCaptionRenderer().isUseTTML) {

				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP
						.setScaleRatio(scale);

			}

			if (subtitleUIController.getCaptionRenderer().isUse3GPPTT
					&& isExistTextbox)
			{

				// The box is scaled, offset by the video's left and top, then shifted right by
				// half the unused video width to center it.
				Rect rect = new Rect();

				rect.left = (int) ((float) id3Left * txtScale) + left;

				int diffWidth = (width - (int) ((float) id3Width * txtScale)) / 2;

				rect.left += diffWidth;

				rect.top = (int) ((float) id3Top * txtScale) + top;

				rect.right = rect.left + (int) ((float) id3Width * txtScale);
				rect.bottom = rect.top + (int) ((float) id3Height * txtScale);

				subtitleUIController
						.getCaptionRenderer().mCaptionRendererFor3GPP
						.setTextBoxOnLayout(rect);

			}

		}
			break;
		// Stretch fills the whole view at 0,0. The horizontal and vertical text factors are kept
		// separately for the box, but the renderer scale uses the smaller one.
		case SCALE_STRETCH_TO_SCREEN:

			float txtWidth = 0.0F;
			float txtHeight = 0.0F;

			if (subtitleUIController.getCaptionRenderer().isUse3GPPTT && mVideoWidth != 0
					&& mVideoHeight != 0) {

				if (isExistTextbox) {

					txtWidth = (float) screenWidth
							/ Math.max(id3Left + id3Width, mVideoWidth);
					txtHeight = (float) screenHeight
							/ Math.max(id3Top + id3Height, mVideoHeight);

				} else {
					txtWidth = (float) screenWidth / (float) mVideoWidth;
					txtHeight = (float) screenHeight / (float) mVideoHeight;
				}

				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP
						.setScaleRatio(Math.min(txtWidth, txtHeight));
			}

			width = screenWidth;
			height = screenHeight;

			if (subtitleUIController.getCaptionRenderer().isUseTTML && mVideoWidth != 0
					&& mVideoHeight != 0) {

				txtWidth = (float) screenWidth / (float) mVideoWidth;
				txtHeight = (float) screenHeight / (float) mVideoHeight;

				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP
						.setScaleRatio(Math.min(txtWidth, txtHeight));

			}

			if (subtitleUIController.getCaptionRenderer().isUse3GPPTT && isExistTextbox) {
				Rect rect = new Rect();

				// Without a video size, the box is placed unscaled at its raw coordinates.
				if (mVideoWidth == 0 && mVideoHeight == 0) {
					rect.left = id3Left + left;
					rect.top = id3Top + top;
					rect.right = rect.left + id3Width;
					rect.bottom = rect.top + id3Height;
				} else {
					rect.left = (int) ((float) id3Left * txtWidth) + left;
					rect.top = (int) ((float) id3Top * txtHeight) + top;
					rect.right = rect.left
							+ (int) ((float) id3Width * txtWidth);
					rect.bottom = rect.top
							+ (int) ((float) id3Height * txtHeight);
				}

				subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP
						.setTextBoxOnLayout(rect);

			}

			break;
		default:
			break;
		}

		// The 708 display area is only updated for a positive size; the default branch leaves both
		// at 0 and skips it.
		if (width > 0 && height > 0) {
			subtitleUIController.getCaptionRenderer().set708DisplayArea(left,
					top, width, height);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					subtitleUIController.getCaptionRenderer().getCEA708Renderer()
							.invalidate();
				}
			});
		}

		// These renderers receive the values even when width and height are 0.
		subtitleUIController.setVideoSizeInformation(mVideoWidth, mVideoHeight,
				screenWidth, screenHeight, left, top);
		subtitleUIController.getCaptionRenderer().mCEA608Renderer.setRenderArea(left, top,
				width, height);
		subtitleUIController.getCaptionRenderer().mCaptionRendererFor3GPP.setVideoSizeInformation(
				width, height, screenWidth, screenHeight, left, top);

		Log.i("LanlaZaVideoPlayerWrapper", "width " + width);
		Log.i("LanlaZaVideoPlayerWrapper", "height " + height);

		Log.i("LanlaZaVideoPlayerWrapper", "screenWidth " + screenWidth);
		Log.i("LanlaZaVideoPlayerWrapper", "screenHeight " + screenHeight);

		Log.i("LanlaZaVideoPlayerWrapper", "left " + left);
		Log.i("LanlaZaVideoPlayerWrapper", "top " + top);

		// The WebVTT area is raised by one eighteenth of the video height, for example 60 pixels
		// for 1080. That renderer also gets the display size instead of the view size.
		int padding_bottom = height / 18;

		subtitleUIController
				.getCaptionRenderer()
				.mCaptionRendererForWebVTT
				.setVideoSizeInformation(
						width,
						height,
						mContext.getResources().getDisplayMetrics().widthPixels,
						mContext.getResources().getDisplayMetrics().heightPixels,
						left,
						(top - padding_bottom));

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				subtitleUIController.getCaptionRenderer().mCEA608Renderer
						.invalidate();
			}
		});

		// Moves the actual video output to the computed rectangle after the caption renderers are
		// updated.
		if (mVideoRendererView != null) {
			mVideoRendererView.setOutputPos(left, top, width, height);
		}

		if (mOnMediaPlayerListener != null) {
			mOnMediaPlayerListener.onSizeChanged();
		}

	}

	private void clearCaptionString() {
		if (this.subtitleUIController != null) {
			this.subtitleUIController.clearCaptionString();
		}
	}

	@Override
	public void setUserToken(String token) {
		// The token is always stored for the next playVideo, and it is forwarded to a wrapper that
		// already exists.
		if(mediaPlayer!=null){
			this.userToken=token;
			mediaPlayer.setUserToken(token);
		}else {
			this.userToken=token;
		}
	}

	@Override
	public void setVideoAudioText(String audio, String subtitle) {
		mAduioLanguage = audio;
		mSubtitleLanguage = subtitle;

	}

	@Override
	public String getCurrentAudioLanguage() {
		return mediaPlayer != null ? mediaPlayer
				.getCurrentAudioLanguage() : null;
	}

	@Override
	public String getCurrentSubtitleLanguage() {
		return mediaPlayer != null ? mediaPlayer
				.getCurrentSubtitleLanguage() : null;
	}

	@Override
	public List<String> getAudioLanguage() {
		return mediaPlayer != null ? mediaPlayer.getAudioLanguage()
				: null;
	}

	@Override
	public List<String> getSubtitleLanguage() {
		return mediaPlayer != null ? mediaPlayer
				.getSubtitleLanguage() : null;
	}

	/**
	 * Debounced by SHOW_SUBTITLE_TIME_DELAY: calls within one second replace the pending message,
	 * so only the last language is applied.
	 */
	@Override
	public void setAudioLanguage(String language) {
		if (mLanguageHandler != null) {
			mLanguageHandler.removeMessages(SET_AUDIO_LANGUAGE);
			Message msg = mLanguageHandler.obtainMessage(SET_AUDIO_LANGUAGE);
			msg.obj = language;
			mLanguageHandler
					.sendMessageDelayed(msg, SHOW_SUBTITLE_TIME_DELAY);
		}
	}

	@Override
	public void setSubtitleLanguage(String language) {
		if (mLanguageHandler != null) {
			mLanguageHandler.removeMessages(SET_SUBTITLE_LANGUAGE);
			Message msg = mLanguageHandler
					.obtainMessage(SET_SUBTITLE_LANGUAGE);
			msg.obj = language;
			mLanguageHandler
					.sendMessageDelayed(msg, SHOW_SUBTITLE_TIME_DELAY);
		}
	}

	@Override
	public void setStoreFrontType(String storeFrontType) {
		this.storeFrontType = storeFrontType;
	}

	/**
	 * Computes program time plus the width of the seekable range, minus the time-shift offset. For
	 * example, 1000 + (500 - 100) - 50 = 1350. Returns 0 outside playback, without a program time,
	 * with a null range, or if the query throws.
	 */
	@Override
	public long getCurrentDateTime() {
		long time = 0;
		if (isInPlaybackState()) {
			long programTime = getProgramTime();

			if (programTime > 0 && mediaPlayer.getPlayer() != null) {
				try {
					long[] range = mediaPlayer.getPlayer()
							.getSeekableRangeInfo();
					if (range != null) {
						long diff = range[1] - range[0];
						long time2 = 0;
						if (timeShiftPlayerUIController != null)
							time2 = timeShiftPlayerUIController.getOffset();

						time = programTime + diff - time2;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		return time;
	}

	@Override
	public void setTimeShiftPlayerController(TimeShiftPlayerUIController tsInterface) {
		this.timeShiftPlayerUIController = tsInterface;
	}

	@Override
	public Object getBasePlayer() {
		// Exposes the underlying engine player, or null before playVideo or after release.
		return mediaPlayer != null ? mediaPlayer.getPlayer() : null;
	}

}
