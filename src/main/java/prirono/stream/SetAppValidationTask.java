/*
 * Passes the validation string unchanged to the player's engine when run.
 */
package prirono.stream;

/**
 * Validates the app, by its id, in the options of the pull sessions to come.
 */
final class SetAppValidationTask implements Runnable {
	private final StreamPlayer2 owner;
	private final String validation;

	SetAppValidationTask(StreamPlayer2 owner, String validation) {
		this.owner = owner;
		this.validation = validation;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).doAppValidation(validation);
	}
}
