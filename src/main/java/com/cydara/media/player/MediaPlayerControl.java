/*
 * Control surface a player UI controller calls to start, pause and seek playback, read position,
 * duration and buffering, and reach the underlying AdaptivePlayer.
 */
package com.cydara.media.player;

public interface MediaPlayerControl {

	public abstract void controlstart();

	public abstract void controlpause();

	public abstract int getDuration();

	public abstract int getCurrentPosition();

	public abstract void seekTo(int pos);

	public abstract boolean isPlaying();

	public abstract int getBufferPercentage();

	public abstract boolean canPause();

	public abstract boolean canSeekBackward();

	public abstract boolean canSeekForward();
	
	public abstract long getProgramTime();
	
	public abstract AdaptivePlayer getPlayer();
}
