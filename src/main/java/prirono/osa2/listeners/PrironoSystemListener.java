/*
 * Receives the auth id once the connection is made.
 */
package prirono.osa2.listeners;

/**
 * Is told when the system has connected to the native client.
 */
public interface PrironoSystemListener {
	void onConnect(String authId);
}
