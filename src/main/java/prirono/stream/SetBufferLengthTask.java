/*
 * Restarts play with seek type 2 and the given latency when run.
 */
package prirono.stream;

/**
 * Plays live the given milliseconds behind the live edge (seek type 2, extra latency).
 */
final class SetBufferLengthTask implements Runnable {
	private final StreamPlayer2 owner;
	private final long latency;

	SetBufferLengthTask(StreamPlayer2 owner, long latency) {
		this.owner = owner;
		this.latency = latency;
	}

	@Override
	public void run() {
		final StreamPlayer3 engine = StreamPlayer2.getEngineOf(owner);
		// The current play is aborted first, so only the new play session runs.
		engine.playAbort();
		engine.startPlaySessionWithOption((byte) 2, latency);
	}
}
