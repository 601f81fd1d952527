/*
 * Passes the key and value unchanged to the engine's setPlayerOption when run.
 */
package prirono.stream;

/**
 * Adds an option to the octolink options of the pull sessions to come.
 */
final class SetNamedOptionTask implements Runnable {
	private final StreamPlayer2 owner;
	private final String key;
	private final String value;

	SetNamedOptionTask(StreamPlayer2 owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).setPlayerOption(key, value);
	}
}
