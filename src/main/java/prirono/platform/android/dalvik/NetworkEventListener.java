/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package prirono.platform.android.dalvik;

/**
 * Is told each new state of the device's network.
 */
public interface NetworkEventListener {
	void newStatus(NetworkStatus status);
}
