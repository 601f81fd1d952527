/*
 * A shutdown listener that first runs when the socket system's component starts. While the
 * component is running, it registers itself as a stop listener and returns. When it runs again
 * after shutdown, or if registering fails, it clears the shared prefix-stream map under the
 * dispatcher lock.
 */
package prirono;

/**
 * Run on the socket system's component once it starts: it stays registered until the component
 * has shut down, and then forgets the shared prefix dispatchers.
 */
final class ShutdownHook implements ShutdownListener {
	private final SocketSystem system;

	ShutdownHook(SocketSystem system) {
		this.system = system;
	}

	@Override
	public void run() {
		// addStopListener is tried only while the component is not shut down; a false result falls
		// through to the clearing.
		if (!system.context.isShutDown() && system.context.addStopListener(this)) {
			return;
		}
		synchronized (system.dispatcherLock) {
			system.prefixStreams.clear();
		}
	}
}
