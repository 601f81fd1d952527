/*
 * Callback that receives the port number once something is listening.
 */
package prirono;

/**
 * Is told the port something listens on.
 */
public interface PortListener {
	void onPort(int port);
}
