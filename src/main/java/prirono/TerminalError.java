package prirono;

/**
 * The reason an operation ended, handed to ResultListener.onResult: a reason (a text or other data
 * describing the error) and the object the error is about, which may be null.
 */
public final class TerminalError {
    /** The operation was stopped on request; not an error of its own. */
    public static final TerminalError STOP_CALLED = new TerminalError("stop called");

    private final Object reason;
    private final Object source;

    public TerminalError(String reason) {
        this(reason, null);
    }

    private TerminalError(Object reason, Object source) {
        this.reason = reason;
        this.source = source;
    }

    /** The error described by data, about source. */
    public static TerminalError of(Object source, Object data) {
        return new TerminalError(data, source);
    }

    /** The same reason, about target. */
    public TerminalError forTarget(Object target) {
        return new TerminalError(reason, target);
    }

    @Override
    public String toString() {
        return source == null ? String.valueOf(reason) : reason + " (" + source + ")";
    }
}
