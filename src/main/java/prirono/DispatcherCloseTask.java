/*
 * When run, calls PrefixDispatcher.detachAll with true, and closes the dispatcher only if that
 * returns non-null; a null result leaves it open.
 */
package prirono;

/**
 * Stops a prefix dispatcher once its last handler is gone, unless one was registered again.
 */
final class DispatcherCloseTask implements Runnable {
	private final PrefixDispatcher dispatcher;

	DispatcherCloseTask(PrefixDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		if (PrefixDispatcher.detachAll(dispatcher, true) != null) {
			dispatcher.onClosed();
		}
	}
}
