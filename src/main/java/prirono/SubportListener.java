/*
 * An abstract prefix handler that also receives messages, with its shutdown hooks routed to
 * ImmediateShutdown. Cleanups are scheduled, failures shut down with a code and reason, and stops
 * shut down with the given reason.
 */
package prirono;

/**
 * A handler bound to a subport (prefix) that receives the connections sent to it.
 */
public abstract class SubportListener extends ImmediateShutdown implements PrefixHandler, MessageReceiver {
	/** Where accepted connections go: this listener. */
	public final MessageReceiver target = this;

	protected SubportListener(SyncTSComponent owner) {
		super(owner);
	}

	/**
	 * Binding needs no action by default; subclasses may override it.
	 */
	@Override
	public void onBound(PrefixDispatcher dispatcher, String label, SpecNode address) {
	}

	@Override
	public final void addCleanup(IntArrayTask cleanup) {
		schedule(cleanup);
	}

	@Override
	public final void failWith(int code, String reason) {
		shutdown(code, reason);
	}

	@Override
	public final void stopWith(Versioned reason) {
		shutdownWithReason(reason);
	}
}
