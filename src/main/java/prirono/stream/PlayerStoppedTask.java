/*
 * Marks the url info as not playing, then runs its callback.
 */
package prirono.stream;

/**
 * Runs on the player's component when the player has stopped a url: it no longer plays, and the
 * play session's next url may be released.
 */
final class PlayerStoppedTask implements Runnable {
	private final PlayerUrlInfo info;

	PlayerStoppedTask(PlayerUrlInfo info) {
		this.info = info;
	}

	@Override
	public void run() {
		// The flag is cleared before the callback runs, so the callback already sees the url as
		// stopped.
		PlayerUrlInfo.setPlaying(info, false);
		// A null callback leaves only the flag change.
		if (info.callback != null)
			info.callback.run();
	}
}
