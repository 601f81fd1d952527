package prirono;

/**
 * Base of the sockets a TcpSelector dispatches ready operations to.
 */
public abstract class SelectableBase {
}
