package prirono;

/**
 * Loggable whose values are all zero.
 */
public final class ZeroStats implements Loggable {

    /**
     * Every accessor returns zero, so this can be used wherever an empty Loggable is needed.
     */
    public final int getOffset() {
        return 0;
    }

    public final int getCount() {
        return 0;
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final short getKind() {
        return 0;
    }

    /** Record type 6, as LogFormatter2 dispatches on it. */
    @Override
    public final int getType() {
        return 6;
    }

    public final long getTimestamp() {
        return 0;
    }
}
