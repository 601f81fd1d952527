/*
 * Runs as the task the client schedules on its transport. If the transport did not succeed, the
 * client takes over its status. Otherwise the starter attaches the transport's connection and
 * launches ./PrironoClient in the client's directory, passing the bound port. A process that
 * starts is then handed to a ProcessWatcher attached to the client.
 */
package prirono.platform.android.dalvik;

import java.io.File;
import java.io.IOException;

import prirono.ConnectionHandle;
import prirono.TcpAddress;
import prirono.util.ProcessWatcher;

public class ClientProcessStarter implements Runnable {
	final DalvikPrironoClient client;

	@Override
	public void run() {
		// Nothing happens if the client has already finished.
		if (this.client.isDone()) {
			return;
		}

		if (!DalvikPrironoClient.getTransport(this.client).succeeded()) {
			// The client takes over the transport's status with this shutdown cause, and the
			// failure is logged only when a log receiver was given.
			DalvikPrironoClient.connectTo(this.client, DalvikPrironoClient.getTransport(this.client), "Dalvik XML port binder");
			if (DalvikPrironoClient.getLogReceiver(this.client) != null) {
				DalvikPrironoClient.getLogReceiver(this.client).log("OctoClient", "Couldn't find a port to bind to");
			}

			return;
		}

		ConnectionHandle serverHandle = DalvikPrironoClient.getTransport(this.client).getConnection();

		serverHandle.setReceiver(new ClientConnectionHandler(this));

		DalvikPrironoClient.connectWith(this.client, serverHandle);

		// The child learns the loopback port the transport bound through the -dalvikport argument.
		String[] args = { "./PrironoClient", "-dalvikport:" + ((TcpAddress) serverHandle.getAddress()).address.port() };

		Process child;
		try {
			child = Runtime.getRuntime().exec(args, null, new File(DalvikPrironoClient.getDalvikDir(this.client)));
		} catch (IOException e) {
			// A launch that fails makes the client fail with code 40099.
			DalvikPrironoClient.bindPort(this.client, 40099);

			if (DalvikPrironoClient.getLogReceiver(this.client) != null) {
				DalvikPrironoClient.getLogReceiver(this.client).log("OctoClient", "Error starting prirono client: " + e.getMessage());
			}

			return;
		}

		ProcessWatcher watcher = new ProcessWatcher(this.client.component, child, 15000L, 2000);

		DalvikPrironoClient.connectWith(this.client, watcher);
	}

	static DalvikPrironoClient getClient(ClientProcessStarter paramClientProcessStarter) {
		return paramClientProcessStarter.client;
	}

	ClientProcessStarter(DalvikPrironoClient client) {
		this.client = client;
	}
}
