/*
 * An immutable value of four strings, stored as given with no checks, so a null argument stays
 * null in its public field.
 */
package prirono.platform.android.dalvik;

/**
 * The state of the device's network, as the native client is told it.
 */
public final class NetworkStatus {
	public final String state;
	public final String detailedstate;
	public final String type;
	public final String subtype;

	public NetworkStatus(String state, String detailedstate, String type, String subtype) {
		this.state = state;
		this.detailedstate = detailedstate;
		this.type = type;
		this.subtype = subtype;
	}
}
