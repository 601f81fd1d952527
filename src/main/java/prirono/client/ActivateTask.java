/*
 * Calls onTerminated on each endpoint registered in the manager.
 */
package prirono.client;

/**
 * Tells every session still registered with a terminated manager that no more messages will come.
 */
final class ActivateTask implements Runnable {
	private final XmlSessionManager manager;

	@Override
	public void run() {
		// Reads the registered sessions as an array once, before any notification. Each value must
		// be an XmlEndpoint or the cast fails.
		final Object[] endpoints = XmlSessionManager.getSessions(manager).values();
		for (int i = 0; i < endpoints.length; i++) {
			((XmlEndpoint) endpoints[i]).onTerminated();
		}
	}

	ActivateTask(final XmlSessionManager manager) {
		this.manager = manager;
	}
}
