/*
 * Writes one debug line at level 15 under the owner's log tag and changes no state.
 */
package prirono.stream;

/**
 * Logs that a thumbnail was asked for before the stream's listen info arrived.
 */
final class InfoAtFallbackTask implements Runnable {
	private final StreamPlayer2 owner;

	InfoAtFallbackTask(StreamPlayer2 owner) {
		this.owner = owner;

	}

	@Override
	public void run() {
		StreamSystem.logDebug("No thumbnail url before listen info", 15, StreamPlayer2.getLogTag(owner));
	}
}
