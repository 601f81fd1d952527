/*
 * Closing is always reported through onResult as TerminalError.STOP_CALLED.
 */
package prirono;

public abstract class AbortHandler implements ResultListener
{
    @Override
    public final void onClosed()
    {
        onResult(TerminalError.STOP_CALLED);
    }
}
