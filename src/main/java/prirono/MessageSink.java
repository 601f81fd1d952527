package prirono;

/**
 * Where results are sent; it can describe its current state.
 */
public interface MessageSink {
	/** @return a snapshot of this sink's state */
	ComponentState createState();
}
