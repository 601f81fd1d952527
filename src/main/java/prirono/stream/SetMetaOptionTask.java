/*
 * Passes the key and value unchanged to the engine's setSessionOption when run.
 */
package prirono.stream;

/**
 * Adds an attribute to the play messages of the play sessions to come.
 */
final class SetMetaOptionTask implements Runnable {
	private final StreamPlayer2 owner;
	private final String key;
	private final String value;

	SetMetaOptionTask(StreamPlayer2 owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).setSessionOption(key, value);
	}
}
