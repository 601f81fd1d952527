/*
 * Writes the client header and then the operating system's state into one buffer, always in that
 * order.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

/**
 * Writes what identifies the system the library runs on: the client header, then the state of
 * the operating system.
 */
public final class SystemInfo {
	public static void write(OctoBuffer out) {
		ClientInfoWriter.writeHeader(out);
		ProbeRegistry.getOsInfo().writeState(out);
	}
}
