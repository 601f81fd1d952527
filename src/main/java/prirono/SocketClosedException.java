package prirono;

import java.io.IOException;

/**
 * A socket could not be registered because it, or its selector, is already closed.
 */
public final class SocketClosedException extends IOException {
}
