/*
 * Carries one ID3 text frame and hands it unchanged to the owner's engine when run.
 */
package prirono.stream;

/**
 * Hands an ID3 text frame of the stream to the engine.
 */
final class Id3TextFrameTask implements Runnable {
	private final StreamPlayer2 owner;
	private final String frame;
	private final byte[] data;
	private final byte encoding;
	private final boolean terminated;

	Id3TextFrameTask(StreamPlayer2 owner, String frame, byte[] data, byte encoding, boolean terminated) {
		this.owner = owner;
		this.frame = frame;
		// The array is kept by reference, so any change the caller makes to it before the task
		// runs is what the engine receives.
		this.data = data;
		this.encoding = encoding;
		this.terminated = terminated;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).gotID3TextFrame(frame, data, encoding, terminated);
	}
}
