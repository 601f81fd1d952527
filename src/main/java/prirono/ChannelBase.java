/*
 * Base for listener handles that run on one component's executor. open() sets a one-way flag and
 * runs the status listeners that arrived before it, and readiness needs both that flag and the
 * superclass's running state. Listeners given to applyListener go to shutdownTarget, options are
 * applied by calling back into them, and close goes straight to onClosed.
 */
package prirono;

/**
 * Base of listeners: runs on one component, stops the listeners applied to it when it shuts down.
 * It is ready once open() says it is bound.
 */
public abstract class ChannelBase extends SubportListener implements ConnectionHandle {
	protected final SyncTSComponent executor;
	private boolean open;
	/** Status listeners waiting for open(). */
	private final RunnableRegistry waiting = new RunnableRegistry();

	protected ChannelBase(SyncTSComponent executor) {
		super(executor);
		this.executor = executor;
	}

	protected abstract void replaceEndpoint(AttributeHolder endpoint);

	@Override
	public void applyListener(ExtendedLifecycle listener) {
		shutdownTarget(listener);
	}

	/** The listener runs once this is ready (now, if it is), and again when it shuts down. */
	@Override
	public void addStatusListener(Runnable listener) {
		// A listener is run or parked only when schedule accepts it; otherwise this call does
		// nothing more.
		if (schedule(listener)) {
			if (isReady()) listener.run();
			else waiting.enqueue(listener);
		}
	}

	/** Marks this bound and accepting, and runs the status listeners that waited for it. */
	public final void open() {
		// A second call, or a call after running has stopped, returns here, so open never runs the
		// waiting listeners again.
		if (open || !isRunning()) return;
		open = true;
		waiting.run();
	}

	@Override
	public boolean isReady() {
		// open is never reset, so once running ends this turns false through isRunning alone.
		return open && isRunning();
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
