/*
 * Turns a close notification into a stop-called result for subclasses.
 */
package prirono;

public abstract class AbstractFinisher extends StatusCheck implements ResultListener {

	@Override
	public final void onClosed() {
		onResult(TerminalError.STOP_CALLED);
	}
}
