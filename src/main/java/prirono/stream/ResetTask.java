/*
 * Aborts play on the player's engine when run, without starting a new session.
 */
package prirono.stream;

/**
 * Aborts what plays; the player stays open.
 */
final class ResetTask implements Runnable {
	private final StreamPlayer2 owner;

	ResetTask(StreamPlayer2 owner) {
		this.owner = owner;

	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).playAbort();
	}
}
