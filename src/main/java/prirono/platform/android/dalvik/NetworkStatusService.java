/*
 * Pairs a read of the current network status with the registration of listeners for later changes.
 */
package prirono.platform.android.dalvik;

/**
 * Knows the state of the device's network and tells its listeners when it changes.
 */
public interface NetworkStatusService {
	NetworkStatus getNetworkStatus();

	void addListener(NetworkEventListener listener);
}
