/*
 * Hands a raw ID3 tag to the owner's engine when run.
 */
package prirono.stream;

/**
 * Hands a raw ID3 tag of the stream to the engine.
 */
final class RawId3TagTask implements Runnable {
	private final StreamPlayer2 owner;
	private final byte[] data;

	RawId3TagTask(StreamPlayer2 owner, byte[] data) {
		this.owner = owner;
		// Kept by reference, so changes the caller makes before the task runs reach the engine.
		this.data = data;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).gotID3Tag(data);
	}
}
