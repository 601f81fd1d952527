/*
 * Settings class with no fields; its shared DEFAULT instance is made when the class loads.
 */
package prirono;

/**
 * Per-host settings a platform may supply; DEFAULT stands in when it supplies none.
 */
public final class HostSettings {
	public static final HostSettings DEFAULT = new HostSettings();
}
