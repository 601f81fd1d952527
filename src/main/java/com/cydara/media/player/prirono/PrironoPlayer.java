/*
 * Ties three asynchronous parties together on the main thread. playVideo builds a PrironoSystem
 * and a StreamPlayer and starts a url timer. The library's callbacks (launcher, problems, stream
 * events) are posted to mainHandler. Each url handed over gets a new MediaPlayer, whose prepare,
 * completion, error and size events drive videostate and the OnMediaPlayerListener, but playback
 * starts only when the owner calls resume after onPrepared. window, latency and duration are the
 * shared state behind getDuration, getPosition, getCurrentDateTime and the controller's slider;
 * setSurface must come before playVideo, because the surface and thumbnail switcher are created
 * there.
 */
package com.cydara.media.player.prirono;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.MediaPlayer.TrackInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.PrironoPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.lanlaza.nexplayerengine.NexVideoRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prirono.collect.util.HashMap;
import prirono.osa2.android.AndroidPrironoCreator;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.android.StreamPlayer;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;
import prirono.stream.Problem;

/**
 * Player for live streams with ad insertion, through the prirono client: a PrironoSystem
 * (AndroidPrironoCreator) launches the native client with the library's launcher, from the
 * "prirono" folder of the app's files, and a StreamPlayer opens the link given to setVideoPath
 * (the octolink) on it. The url the client hands over (StreamPlayerListener.gotUrl) is played
 * through android.media.MediaPlayer, on a SurfaceView placed inside the renderer view, and the
 * client is told when its playback starts and completes.
 *
 * The controller's slider works in octo units (milliseconds, 0 = live edge, negative = behind it):
 * its range is the window the client can play behind live (resolvedOsaSeek; 0 without one), and a
 * seek asks the client for a url that far behind live (requestPlayLiveWithLatency). While that url
 * loads, the thumbnail of the position is shown if the stream has thumbnails. Problems of the
 * client end the playback with INITIALIZATION_ERROR_PRIRONO; no url within 30 s with
 * ERROR_PRIRONO_TIMEOUT.
 */
public class PrironoPlayer extends AdaptivePlayer {

	private static final String LOGTAG = "PrironoPlayer";

	/** How long the client may take to hand over a url. */
	private static final long URL_TIMEOUT_MS = 30000;

	private final Activity mActivity;

	/**
	 * The library calls back on its own threads; everything that touches the media player, the
	 * views or the fields below is posted here, so it runs on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private PrironoPlayerUIController playerController;

	private OnMediaPlayerListener mOnMediaPlayerListener;

	private MediaPlayer mediaPlayer;

	private NexVideoRenderer mVideoRendererView;

	private SurfaceView mSurfaceView;

	/**
	 * Created by setSurface; resume and requestLatency use it, so they need setSurface to have
	 * run.
	 */
	private ThumbnailSwitcher thumbnailSwitcher;

	/**
	 * Follows the surface callback: when the surface exists, playUrl attaches the display at once;
	 * otherwise surfaceCreated attaches it later.
	 */
	private boolean isSurfaceReady = false;

	/** The octolink. */
	private String path;

	private PrironoSystem prironoSystem;

	/** The native client the launcher started for prironoSystem. */
	private PrironoClientIntf prironoClient;

	private StreamPlayer streamPlayer;

	/** Told when the media player starts and completes the url it plays. */
	private MediaPlayerListener mediaPlayerListener;

	/**
	 * Reset for each url, so the client hears of the start once per url, even when resume runs
	 * again after a pause.
	 */
	private boolean playbackReported;

	/** The window the client can play behind live, ms; 0 when it plays the live edge only. */
	private long window;

	/** How far behind live the url plays, ms. */
	private long latency;

	/**
	 * A duration given through setDuration, when positive, replaces the window.
	 */
	private int duration;

	/**
	 * Set by the size listener; 0 means unknown and makes layoutSurface fill the renderer.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public PrironoPlayer(Activity activity, PrironoPlayerUIController controller) {
		mActivity = activity;
		// Java runs field initializers such as octoControl before this constructor body, so the
		// controller gets a non-null control here.
		setPlayerController(controller);
	}

	@Override
	public void setPlayerController(ViewController controller) {
		// The cast needs a PrironoPlayerUIController or null; with null there is no controller,
		// and every controller call checks for that.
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

	/** Live streams start at the live edge; the client is asked for positions behind it. */
	@Override
	public void setStartTime(int time) {
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The renderer must be a NexVideoRenderer; the picture goes to a SurfaceView added inside it,
	 * and its creation is reported through onSurfaceCreated. An ImageSwitcher above it shows the
	 * thumbnails.
	 */
	@Override
	public void setSurface(View surface) {
		Log.i(LOGTAG, "setSurface");
		mVideoRendererView = (NexVideoRenderer) surface;
		// The surface and switcher are made once; later calls only move the same surface under the
		// new renderer.
		if (mSurfaceView == null) {
			mSurfaceView = new SurfaceView(mActivity);
			mSurfaceView.getHolder().addCallback(callback);
			ImageSwitcher switcher = new ImageSwitcher(mActivity);
			switcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					return new ImageView(mActivity);
				}
			});
			thumbnailSwitcher = new ThumbnailSwitcher(mActivity, switcher);
			thumbnailSwitcher.setVisibility(View.GONE);
		}
		if (mSurfaceView.getParent() != mVideoRendererView) {
			// A view can have only one parent, so the surface leaves its old renderer first;
			// otherwise addView throws IllegalStateException.
			if (mSurfaceView.getParent() != null) {
				((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
			}
			mVideoRendererView.addView(mSurfaceView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}
		// Replaces any listener already on the renderer; only a size change matters here, to refit
		// the video.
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
	 * Starts the link from scratch: any earlier playback is released, the client is launched and
	 * the link is opened on it, to play from the live edge.
	 */
	@Override
	public void playVideo() {
		// Releasing first stops any earlier client and media player, so a second playVideo does
		// not leave the first client running.
		release();
		if (playerController != null) {
			playerController.hideLearnMore();
			playerController.initPosition();
		}
		// PREPARING keeps isInPlaybackState false, so position and track calls return their empty
		// values until the first url is prepared.
		videostate = VideoState.PREPARING;
		// Cleared so a new link starts at the live edge with no slider range until the client
		// reports its own window.
		window = 0;
		latency = 0;
		// The launcher and problem listener passed here are the fields below; the launcher is what
		// starts the native client and connects to it.
		prironoSystem = AndroidPrironoCreator.create(launcher, null, new HashMap(), problemListener, false, null,
				mActivity.getPackageName());
		prironoSystem.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, Build.VERSION.RELEASE,
				MediaPlayer.class.getName());
		prironoSystem.open();
		streamPlayer = prironoSystem.createStreamPlayer(path);
		streamPlayer.setProblemListener(problemListener);
		streamPlayer.setListener(streamPlayerListener);
		streamPlayer.initialize(true);
		// The url arrives later through streamPlayerListener.gotUrl.
		streamPlayer.requestPlay();
		// Cancelled by playUrl when a url arrives and by release; if neither happens within 30 s,
		// urlTimeout fails the playback.
		mainHandler.postDelayed(urlTimeout, URL_TIMEOUT_MS);
	}

	/**
	 * Plays the url the client handed over; a url that replaces another restarts the media player.
	 */
	private void playUrl(String url, long bufferMs, MediaPlayerListener listener) {
		// Any url, first or later, cancels the pending timeout.
		mainHandler.removeCallbacks(urlTimeout);
		// Each url gets a new MediaPlayer; the old one is released, not reset.
		releaseMediaPlayer();
		// The client's buffer figure becomes the distance behind live, replacing whatever
		// requestLatency asked for.
		latency = bufferMs;
		mediaPlayerListener = listener;
		playbackReported = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(mPreparedListener);
		mediaPlayer.setOnCompletionListener(mCompletionListener);
		mediaPlayer.setOnErrorListener(mErrorListener);
		mediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
		try {
			mediaPlayer.setDataSource(url);
			// With no surface yet, surfaceCreated attaches this player later.
			if (isSurfaceReady) {
				mediaPlayer.setDisplay(mSurfaceView.getHolder());
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
			mediaPlayer.prepareAsync();
			// Reached only when every call above succeeded; on an exception, fail sets ERROR
			// instead.
			videostate = VideoState.PREPARING;
		} catch (Exception e) {
			Log.e(LOGTAG, "cannot open " + url + ": " + e);
			// An exception from setDataSource, setDisplay or prepareAsync ends the whole playback,
			// client included.
			fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, MediaPlayerError.INITIALIZATION_ERROR_PRIRONO);
		}
	}

	/** Playback ends with an error: the client is closed and the listener told. */
	private void fail(int what, int extra, int code) {
		// release runs first, stopping the client and the timer so nothing restarts playback, and
		// sets IDLE, which ERROR then overrides; swapping the two lines would leave IDLE.
		release();
		videostate = VideoState.ERROR;
		if (playerController != null) {
			playerController.hide();
		}
		if (mOnMediaPlayerListener != null) {
			mOnMediaPlayerListener.onError(this, what, extra, code);
		}
	}

	@Override
	public void resume() {
		// Works only with a media player that is not idle, preparing or failed; otherwise the call
		// does nothing.
		if (isInPlaybackState()) {
			mediaPlayer.start();
			videostate = VideoState.PLAYING;
			updateLatency();
			// The thumbnail shown during a seek gives way to the picture once playback starts.
			thumbnailSwitcher.setVisibility(View.GONE);
			if (!playbackReported && mediaPlayerListener != null) {
				playbackReported = true;
				mediaPlayerListener.onMediaPlaybackStarted();
			}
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
			// videostate goes to IDLE, so resume and pause do nothing until a new url is prepared.
			mediaPlayer.stop();
			videostate = VideoState.IDLE;
		}
	}

	@Override
	public void reset() {
		if (mediaPlayer != null) {
			// The same IDLE rule as stop.
			mediaPlayer.reset();
			videostate = VideoState.IDLE;
		}
	}

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** Releases the media player, closes the stream player and the system, and stops the client. */
	@Override
	public void release() {
		mainHandler.removeCallbacks(urlTimeout);
		releaseMediaPlayer();
		mediaPlayerListener = null;
		// Clearing these fields is what makes gotUrl and the problem listener ignore callbacks
		// that arrive late.
		if (streamPlayer != null) {
			streamPlayer.close(null);
			streamPlayer = null;
		}
		if (prironoSystem != null) {
			AndroidPrironoCreator.close(prironoSystem, null);
			prironoSystem = null;
		}
		// Stops the native client the launcher started.
		replaceClient(null);
		videostate = VideoState.IDLE;
	}

	/** Stops the client launched last, if any, and keeps the given one. */
	private synchronized void replaceClient(PrironoClientIntf client) {
		// Synchronized because the launcher calls this from whichever thread the library uses,
		// while release calls it on the main thread; the old client is stopped before the new one
		// is kept, so one at most runs per player.
		if (prironoClient != null) {
			prironoClient.signalAndStopMT(LOGTAG);
		}
		prironoClient = client;
	}

	/**
	 * Seeks to a position in the window (0 is its start, the window's length the live edge): the
	 * client is asked for a url that far behind live.
	 */
	@Override
	public void seekTo(int milli) {
		// With no stream player or no window there is nothing behind live to seek to, and the call
		// is ignored without onSeekStart.
		if (streamPlayer != null && getDuration() > 0) {
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onSeekStart(this);
			}
			// The position is clamped into 0..duration and then turned into a distance behind
			// live; with a 60000 ms window, 45000 asks for 15000, -5 for 60000 and 70000 for 0,
			// the live edge.
			requestLatency(getDuration() - Math.max(0, Math.min(milli, getDuration())));
		}
	}

	/** Asks the client to play latency ms behind live, showing its thumbnail meanwhile. */
	private void requestLatency(long latency) {
		// Stored at once, so getPosition and getCurrentDateTime show the target while the new url
		// loads.
		this.latency = latency;
		String thumbnail = streamPlayer.getThumbnailUrlForLatency((int) latency);
		if (thumbnail != null) {
			thumbnailSwitcher.setVisibility(View.VISIBLE);
			// The thumbnail goes to the negative octo position, so latency 15000 gives -15000; a
			// latency with no thumbnail shows none.
			thumbnailSwitcher.setThumb(-latency, thumbnail);
		}
		streamPlayer.requestPlayLiveWithLatency(latency);
	}

	/** The window the client can play behind live. */
	@Override
	public int getDuration() {
		// Example: duration 0 with a 3600000 ms window gives 3600000, while setDuration(600000)
		// gives 600000 whatever the window is; the window is cast to int.
		return duration > 0 ? duration : (int) window;
	}

	/** The position in the window: its length less the distance behind live. */
	@Override
	public int getPosition() {
		// Example: a 60000 ms window with latency 15000 gives position 45000; a latency beyond the
		// window gives 0, as does any state outside playback.
		return isInPlaybackState() ? (int) Math.max(0, getDuration() - latency) : 0;
	}

	/**
	 * Distance behind the live edge in octo units (ms).
	 */
	long getLatency() {
		return latency;
	}

	private void updateLatency() {
		// Skipped outside playback; onPrepared and resume push the values again once playback is
		// possible.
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
		// Every state except ERROR, IDLE and PREPARING counts, PREPARED and PLAYBACK_COMPLETED
		// included, as long as a media player exists.
		return (mediaPlayer != null && videostate != VideoState.ERROR
				&& videostate != VideoState.IDLE && videostate != VideoState.PREPARING);
	}

	/**
	 * Wall-clock time of the frame being shown: now, less the distance behind the live edge.
	 */
	@Override
	public long getCurrentDateTime() {
		// Example: 15000 ms behind live gives the time 15 s ago; at the live edge the result is
		// now.
		return System.currentTimeMillis() - getLatency();
	}

	/**
	 * The learn-more panel belongs to an inserted ad; its link comes with the stream's ad signals,
	 * which this player does not take, so only the panel is closed.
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
		// Before setSurface there is nothing to lay out.
		if (mVideoRendererView == null || mSurfaceView == null) {
			return;
		}
		int width = mVideoRendererView.getWidth();
		int height = mVideoRendererView.getHeight();
		if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
			// Example: a 1920x1080 renderer and a 640x480 video give scale min(3.0, 2.25) = 2.25,
			// so the surface is 1440x1080, centred by the gravity.
			float scale = Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
			width = (int) (mVideoWidth * scale);
			height = (int) (mVideoHeight * scale);
		} else {
			width = FrameLayout.LayoutParams.MATCH_PARENT;
			height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		// The params are applied on a later turn of the surface's message queue, while
		// onSizeChanged below is called at once, before they take effect.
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
			// Listed in track order, so two tracks in one language give two entries.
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
		// The array index is the track index selectTrack expects; the first track of the type with
		// that language wins, and when nothing matches, nothing changes.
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
		// A negative index means no track of the type is selected, which gives null.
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

	// The client plays the link: tokens, store front, DRM, MPS, external subtitles and decoder
	// choice have no meaning for it.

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
		// This player offers no device id.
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
			// A stream without a window has only the live edge to go to.
			if (streamPlayer != null && getDuration() > 0) {
				// Unlike PrironoPlayer.seekTo, the value is passed on unclamped as the distance
				// behind live.
				requestLatency(latency);
			} else {
				// Resuming the current url ends the pause the controller made before seeking.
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
			// Both directions depend only on there being a window.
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
	 * Launches the native client from the "prirono" folder of the app's files with the library's
	 * launcher; once it reports the port of its stream API, the system connects to it there. A
	 * client launched before for the system is stopped first.
	 */
	private final PrironoLauncher launcher = new PrironoLauncher() {
		@Override
		public void launchPrironoClient(final Connector connector) {
			// A one-element array lets the Runnable read the client, which is assigned only after
			// PrironoClientCreator.get returns.
			final PrironoClientIntf[] client = new PrironoClientIntf[1];
			client[0] = PrironoClientCreator.get(new File(mActivity.getFilesDir(), "prirono").getPath(), new Runnable() {
				@Override
				public void run() {
					// Runs once the client knows its stream API port; the system connects to it
					// over the loopback address.
					connector.connect("127.0.0.1", client[0].getOsaPort());
				}
			}, null);
			replaceClient(client[0]);
		}
	};

	/**
	 * A problem of the system or the stream ends the playback; a normal one (the user's stop) is
	 * not a failure.
	 */
	private final ProblemListener problemListener = new ProblemListener() {
		@Override
		public void gotProblem(final Problem problem) {
			if (problem.isNormal()) {
				return;
			}
			// The problem is reported on the library's thread, so the failure is posted to the
			// main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(LOGTAG, "prirono problem " + problem);
					// A problem arriving after release finds prironoSystem null and is ignored, so
					// a player that has already stopped or failed is not failed again.
					if (prironoSystem != null) {
						// The client's error code travels as the extra.
						fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, problem.getErrorCode(),
								MediaPlayerError.INITIALIZATION_ERROR_PRIRONO);
					}
				}
			});
		}
	};

	/** The client hands over the url to play and the window it can play behind live. */
	private final StreamPlayerListener streamPlayerListener = new StreamPlayerListener() {
		@Override
		public void resolvedNoSeek(boolean alsoResetPosition, String resumeFrom) {
			// No seeking: a zero window gives the slider no range and turns controller seeks into
			// resume.
			setWindow(0);
		}

		@Override
		public void resolvedOsaSeek(boolean osaMayResolveSeekInNativeModes, long windowMs, String name) {
			setWindow(windowMs);
		}

		@Override
		public void resolvedNativeSeek(boolean osaMayResolveSeekInOsaModes, String fullUrl) {
			setWindow(0);
		}

		@Override
		public void gotNewOnDemandStreamDuration(long milliseconds) {
			// For on-demand streams the stream's length serves as the window.
			setWindow(milliseconds);
		}

		@Override
		public void gotUrl(final String url, final long bufferMs, final MediaPlayerListener listener) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// A url arriving after release finds streamPlayer null and is dropped.
					if (streamPlayer != null) {
						playUrl(url, bufferMs, listener);
					}
				}
			});
		}

		private void setWindow(final long windowMs) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Applied on the main thread, where getDuration reads it.
					window = windowMs;
					updateLatency();
				}
			});
		}
	};

	private final Runnable urlTimeout = new Runnable() {
		@Override
		public void run() {
			// Posted on mainHandler, so this runs on the main thread.
			Log.e(LOGTAG, "no url from the prirono client for " + path);
			fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, MediaPlayerError.ERROR_PRIRONO_TIMEOUT);
		}
	};

	/**
	 * The listener starts playback (the fragment calls resume, or reset when it was paused
	 * meanwhile).
	 */
	OnPreparedListener mPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Log.i(LOGTAG, "onPrepared");
			// PREPARED makes isInPlaybackState true, so the updateLatency call below reaches the
			// controller.
			videostate = VideoState.PREPARED;
			updateLatency();
			if (mOnMediaPlayerListener != null) {
				mOnMediaPlayerListener.onPrepared(PrironoPlayer.this);
			}
		}
	};

	OnCompletionListener mCompletionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			videostate = VideoState.PLAYBACK_COMPLETED;
			// The client hears of the completion before the UI and the owner do.
			if (mediaPlayerListener != null) {
				mediaPlayerListener.onMediaPlaybackCompleted();
			}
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
			fail(what, extra, MediaPlayerError.getNativeErrorCode(what, extra));
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	};

	OnVideoSizeChangedListener mVideoSizeChangedListener = new OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			// A width or height of 0 falls back to filling the renderer.
			layoutSurface();
		}
	};

	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(LOGTAG, "surfaceCreated");
			isSurfaceReady = true;
			// Attaches a media player that was created before the surface existed.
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
			// Playback pauses and the display is detached because the holder's surface is no
			// longer valid; surfaceCreated attaches it again.
			pause();
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(null);
			}
		}
	};
}
