package prirono;

/**
 * Base of listeners: runs on one component, stops the listeners applied to it when it shuts down.
 */
public abstract class ChannelBase extends SubportListener implements ConnectionHandle {
	protected final SyncTSComponent executor;

	protected ChannelBase(SyncTSComponent executor) {
		super(executor);
		this.executor = executor;
	}

	protected abstract void replaceEndpoint(AttributeHolder endpoint);

	@Override
	public void applyListener(ExtendedLifecycle listener) {
		shutdownTarget(listener);
	}

	/** A listener is ready once built, so the listener runs now, and again when it shuts down. */
	@Override
	public void addStatusListener(Runnable listener) {
		if (schedule(listener) && isReady()) {
			listener.run();
		}
	}

	@Override
	public boolean isReady() {
		return isRunning();
	}

	@Override
	public boolean isUntrusted() {
		return false;
	}

	@Override
	public void configure(ConnectionOptions options) {
		options.applyTo(this);
	}

	@Override
	public void close() {
		onClosed();
	}
}
