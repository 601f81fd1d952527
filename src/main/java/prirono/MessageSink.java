/*
 * Destination for versioned messages that can also snapshot its own state.
 */
package prirono;

/**
 * Where results are sent; it can describe its current state.
 */
public interface MessageSink {
	/** @return a snapshot of this sink's state */
	ComponentState createState();

	/** Takes the message with its flags. */
	void deliver(Versioned message, AttributeHolder flags);

	/**
	 * Static form of deliver that only forwards to the given sink.
	 */
	static void deliver(MessageSink target, Versioned message, AttributeHolder flags) {
		target.deliver(message, flags);
	}
}
