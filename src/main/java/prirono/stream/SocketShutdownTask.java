/*
 * Scheduled by ConnectTask on the handshake exchange. It reports progress and, if a client exists,
 * fails it with a connect failure and disposes it. It then reconnects to the same host and port
 * unless the handshake had finished.
 */
package prirono.stream;

import prirono.TerminalError;
import prirono.client.problem.Problems;

public class SocketShutdownTask implements Runnable {
	final ConnectTask parent;
	private final String host;
	private final int port;

	@Override
	public void run() {
		OctoConnector.reportProgressOf(parent.owner);
		ProtocolLog.log("XmlExchangeSocket completed shutdown.",
				15, "scon");
		if (OctoConnector.getClient(parent.owner) != null) {
			ProtocolLog.log("socket reason: "
					+ OctoConnector.getHandshake(parent.owner).getStatus(),
					15, "scon");
			OctoConnector.getClient(parent.owner)
					.onResult(TerminalError.fromProblem(Problems
							.connectFailure("socket connection broke down.")));
			OctoConnector.getClient(parent.owner).dispose();
		}
		// Only an unfinished handshake leads to a reconnect attempt.
		if (!OctoConnector.getHandshake(parent.owner).isFinished()) {
			OctoConnector.retryConnectOf(parent.owner, host, port);
		} else {
			ProtocolLog.log("Socket shutdown ok.", 15,
					"scon");
		}
	}

	SocketShutdownTask(final ConnectTask parent, final String host, final int port) {
		this.parent = parent;
		this.host = host;
		this.port = port;
	}
}
