/*
 * When run, unregisters a closed session's id from the manager. The static execute runs any task
 * directly on the calling thread.
 */
package prirono.client;

/**
 * Lets the manager forget a local session once it has closed.
 */
final class SessionTask implements Runnable {
	private final XmlConnect connect;
	private final String id;
	private final XmlSessionManager manager;

	@Override
	public void run() {
		manager.unregister(id);
	}

	/** Runs the task at once. */
	static void execute(final Runnable task) {
		task.run();
	}

	SessionTask(final XmlConnect connect, final String id, final XmlSessionManager manager) {
		this.connect = connect;
		this.id = id;
		this.manager = manager;
	}
}
