/*
 * Callback with one method for closing and one for a TerminalError result.
 */
package prirono;

public interface ResultListener
{
	void onClosed();

	void onResult(TerminalError error);
}
