/*
 * Callbacks for a handler of registered prefixes: it is told when a prefix is bound, given cleanup
 * tasks, and stopped either by a reason or by a code with text.
 */
package prirono;

/**
 * Is told when the prefixes it registered on a dispatcher are bound, and stopped with it.
 */
public interface PrefixHandler {
	void onBound(PrefixDispatcher dispatcher, String label, SpecNode address);

	/** Registers a task run when this handler shuts down. */
	void addCleanup(IntArrayTask cleanup);

	void stopWith(Versioned reason);

	/** Fails with code, for the reason given as text. */
	void failWith(int code, String reason);
}
