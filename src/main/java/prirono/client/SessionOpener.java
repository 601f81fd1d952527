/*
 * Creates local sessions by type and properties, and is told when it has terminated.
 */
package prirono.client;

import prirono.collect.util.MapCollection;

/**
 * Opens local sessions of a given type.
 */
public interface SessionOpener {
	XmlSession open(String type, MapCollection properties);

	/** Called once the opener has terminated, to let its sessions know. */
	void onTerminated();
}
