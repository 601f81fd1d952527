/*
 * Passes the key and value unchanged to the pusher engine's setPushParam when run.
 */
package prirono.stream;

/**
 * Sets a parameter of the media source a pusher pushes.
 */
final class SetMediaSourceUrlOptionTask implements Runnable {
	private final StreamPusher owner;
	private final String key;
	private final String value;

	SetMediaSourceUrlOptionTask(StreamPusher owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		StreamPusher.engineOf(owner).setPushParam(key, value);
	}
}
