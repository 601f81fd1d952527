/*
 * A single entry that starts or locates the client and reports through the connector.
 */
package prirono.osa2.listeners;

/**
 * Launches the native client, or finds one running, and tells the connector where it listens.
 */
public interface PrironoLauncher {
	void launchPrironoClient(Connector connector);
}
