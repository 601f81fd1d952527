/*
 * Receives the host and port where the native client listens.
 */
package prirono.osa2.listeners;

/**
 * Is told where the native client listens, once it is up.
 */
public interface Connector {
	void connect(String host, int port);
}
