/*
 * Stores the reported port on the client, then runs the client's completion handler if one is set.
 */
package prirono.platform.android.dalvik;

import prirono.PortListener;

/**
 * Is told the stream API port the native client reports: the client keeps it, and its completion
 * handler is run, so the app can connect to it.
 */
final class OsaPortHandler implements PortListener {
	private final DalvikPrironoClient client;

	OsaPortHandler(DalvikPrironoClient client) {
		this.client = client;
	}

	@Override
	public void onPort(int port) {
		// The port is stored before the handler runs, so the handler can read it back from the
		// client.
		DalvikPrironoClient.setOsaPort(client, port);
		final Runnable handler = DalvikPrironoClient.getCompletionHandler(client);
		// When no handler has been registered yet, the port is only stored.
		if (handler != null)
			handler.run();
	}
}
