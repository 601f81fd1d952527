/*
 * Turns each incoming peer connection into a DalvikSession. The session is wired to the client's
 * component, status service, status handler, notifier and log receiver. It is registered with the
 * client and then started.
 */
package prirono.platform.android.dalvik;

import prirono.MessageReceiver;
import prirono.PeerConnection;
import prirono.util.OctoBuffer;

/**
 * Takes the connections the native client makes to the launcher's port: each gets a session of
 * the client.
 */
final class ClientConnectionHandler implements MessageReceiver {
	private final ClientProcessStarter starter;

	ClientConnectionHandler(ClientProcessStarter starter) {
		this.starter = starter;
	}

	@Override
	public void deliver(OctoBuffer initial, PeerConnection connection) {
		final DalvikPrironoClient client = ClientProcessStarter.getClient(starter);
		final DalvikSession session = new DalvikSession(client.component, connection,
				DalvikPrironoClient.getStatusService(client), DalvikPrironoClient.getStatusHandler(client),
				DalvikPrironoClient.getNotifier(client), DalvikPrironoClient.getLogReceiver(client));
		// The client gets the session before start, so the session is registered before it runs.
		DalvikPrironoClient.handleConnection(client, session);
		session.start();
	}
}
