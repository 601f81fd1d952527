/*
 * Defines the playback interface that concrete players implement, covering source setup, transport
 * control, language and subtitle tracks, DRM and controller wiring. It also tracks a lifecycle
 * state in one shared field that subclasses update and callers read through getState. Apart from
 * getState, every method is abstract, so how the calls must be ordered depends on each
 * implementation.
 */
package com.cydara.media.player;

import android.view.View;

import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.List;

public abstract class AdaptivePlayer {
	/**
	 * Lifecycle stages of a player, from IDLE through PREPARING and PREPARED to PLAYING, PAUSED,
	 * SEEKING or PLAYBACK_COMPLETED, plus ERROR.
	 */
	public enum VideoState {
		ERROR, IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, SEEKING
	}

	/**
	 * Starts as IDLE. Only subclasses can change it, and getState returns it as is with no checks.
	 */
	protected VideoState videostate = VideoState.IDLE;

	public abstract void setVideoPath(String path);

	public abstract void setStartTime(int time);

	public abstract void setUserToken(String token);
	
  	public abstract void setStoreFrontType(String storeFrontType);

	public abstract void setDuration(int duration);

	public abstract void setPlayerController(
			ViewController playerController);
	
	public abstract void setTimeShiftPlayerController(
			TimeShiftPlayerUIController controller);

	public abstract void setOnMediaPlayerListener(
			OnMediaPlayerListener listener);

	public abstract void setPlayerGesture(final PlayerGesture playerGesture);

	public abstract View getSurface();

	public abstract void setSurface(View mSurface);

	public abstract void release();
 	
	public abstract void resume();
	
	public abstract void playVideo();

	public abstract int getDuration();

	public abstract int getPosition();

	public abstract boolean isPlaying();

	public abstract void seekTo(int milli);

	public abstract void pause();

	public abstract void stop();

	public abstract void toggleMPS(boolean enable);

	public abstract void toggleDRM(boolean enable);

	/**
	 * Returns the last stored state rather than querying the underlying player.
	 */
	public VideoState getState() {
		return videostate;
	}

	public abstract void reset();
	
	public abstract List<String> getAudioLanguage();
	
	public abstract List<String> getSubtitleLanguage();

	public abstract void setSubtitleLanguage(String lang);
	
	public abstract void setAudioLanguage(String lang);

	public abstract String getCurrentAudioLanguage();
	
	public abstract void setSubtitle(String path);
	
	public abstract String getCurrentSubtitleLanguage();
	
	public abstract void onConfigurationChanged();
	
	public abstract Object getBasePlayer();
	
	public abstract void onPause();
	
	public abstract void setSoftWare(boolean enable);
	
	public abstract boolean isInPlaybackState();
	
	public abstract long getCurrentDateTime();
	
	public abstract void switchSubtitle(String subtitlePath);
	
	public abstract String getUniqueID();
	
	public abstract void toggleVMXEnv(String env);
	
	public abstract void setVideoAudioText(String mAudioUrl, String mTextUrl);
	
}
