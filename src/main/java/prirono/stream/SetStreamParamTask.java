/*
 * Captures a validation method and value and hands both, unchanged, to the engine's setValidation
 * when run; nothing is checked here, so null passes through.
 */
package prirono.stream;

/**
 * Sets the method and value the player validates itself with.
 */
final class SetStreamParamTask implements Runnable {
	private final StreamPlayer2 owner;
	private final String method;
	private final String value;

	SetStreamParamTask(StreamPlayer2 owner, String method, String value) {
		this.owner = owner;
		this.method = method;
		this.value = value;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).setValidation(method, value);
	}
}
