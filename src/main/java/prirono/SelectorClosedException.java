/*
 * An IOException with a fixed message, thrown when a closed selector is used.
 */
package prirono;

import java.io.IOException;

/**
 * Thrown when a selector is used after it was closed.
 */
public final class SelectorClosedException extends IOException {
    public SelectorClosedException() {
        super("Selector is closed");
    }
}
