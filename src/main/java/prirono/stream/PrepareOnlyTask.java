/*
 * Captures a prepare request for a push socket host so it can run later. When run, it hands the
 * host, port, transmitter id and tag unchanged to the hub's core.
 */
package prirono.stream;

/**
 * Asks a push socket host to prepare a stream.
 */
final class PrepareOnlyTask implements Runnable {
	private final PrironoHub owner;
	private final String host;
	private final int port;
	private final long transmitterId;
	private final String tag;

	PrepareOnlyTask(PrironoHub owner, String host, int port, long transmitterId, String tag) {
		this.owner = owner;
		this.host = host;
		this.port = port;
		this.transmitterId = transmitterId;
		this.tag = tag;
	}

	@Override
	public void run() {
		owner.core.prepareSocket(host, port, transmitterId, tag);
	}
}
