/*
 * Passes the key and value unchanged to the engine's setAuthorization when run.
 */
package prirono.stream;

/**
 * Sets the authorization of the pull session: info and hash.
 */
final class SetOptionTask implements Runnable {
	private final StreamPlayer2 owner;
	private final String key;
	private final String value;

	SetOptionTask(StreamPlayer2 owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).setAuthorization(key, value);
	}
}
