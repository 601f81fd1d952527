package prirono;

public interface ResultCallback2 {
    /**
     * Called with the error that ended the operation.
     */
    void onEvent(TerminalError with);
}
