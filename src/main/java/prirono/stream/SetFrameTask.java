/*
 * Passes the key and value unchanged to the engine's setClientOption when run.
 */
package prirono.stream;

/**
 * Adds an attribute to the open message of the pull sessions to come.
 */
final class SetFrameTask implements Runnable {
	private final StreamPlayer2 owner;
	private final String key;
	private final String value;

	SetFrameTask(StreamPlayer2 owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).setClientOption(key, value);
	}
}
