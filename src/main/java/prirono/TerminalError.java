/*
 * Holds an immutable pair: an error reason and the object the error concerns. The reason is either
 * plain text or a Versioned value. getKind and getPayload read through a Versioned reason and
 * otherwise treat the text itself as the payload. forTarget and withPrefix build new instances, so
 * a shared constant such as STOP_CALLED is never changed.
 */
package prirono;

/**
 * The reason an operation ended, handed to ResultListener.onResult: a reason (a text or other data
 * describing the error) and the object the error is about, which may be null.
 */
public final class TerminalError implements Versioned {
    /** The operation was stopped on request; not an error of its own. */
    public static final TerminalError STOP_CALLED = new TerminalError(new ReasonImpl(40004, "stop called"), null);

    /**
     * Either a String from the public constructor or a Versioned value such as a problem; both
     * accessors below branch on which one it is.
     */
    private final Object reason;
    /**
     * May be null, and toString then prints the reason alone.
     */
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

    /** The error a problem (or other reason) describes. */
    public static TerminalError fromProblem(Versioned problem) {
        return new TerminalError(problem, null);
    }

    /** The same reason, about target. */
    public TerminalError forTarget(Object target) {
        return new TerminalError(reason, target);
    }

    /** The same error about source, its text after prefix; success keeps its reason. */
    public TerminalError withPrefix(String prefix, Object source) {
        final int kind = getKind();
        // Example: a reason of kind 40025 with payload "timeout" and prefix "read: " becomes
        // CodedValue(40025, "read: timeout"). A kind-40001 reason is reused unchanged, but the new
        // source still applies.
        return new TerminalError(kind == 40001 ? reason : new CodedValue(kind, prefix + getPayload()), source);
    }

    /** The reason's status code; a reason that is only a text is an internal error. */
    @Override
    public int getKind() {
        return reason instanceof Versioned ? ((Versioned) reason).getKind() : 40025;
    }

    @Override
    public Object getPayload() {
        // A text reason is its own payload, so withPrefix can prepend to it directly.
        return reason instanceof Versioned ? ((Versioned) reason).getPayload() : reason;
    }

    @Override
    public String toString() {
        // Example: reason "closed" about source "s1" prints "closed (s1)".
        return source == null ? String.valueOf(reason) : reason + " (" + source + ")";
    }
}
