/*
 * Passes the key and value unchanged to the pusher engine's setPushOption when run.
 */
package prirono.stream;

/**
 * Sets a push option of a pusher.
 */
final class SetOctolinkOptionTask implements Runnable {
	private final StreamPusher owner;
	private final String key;
	private final String value;

	SetOctolinkOptionTask(StreamPusher owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		StreamPusher.engineOf(owner).setPushOption(key, value);
	}
}
