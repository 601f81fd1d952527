package prirono.platform;

import prirono.util.OctoBuffer;

/**
 * Describes the operating system the library runs on.
 */
public abstract class OsInfo {
	/** Writes this system's state block into the buffer. */
	public abstract void writeState(OctoBuffer oc);

	/** A number naming the kind of system. */
	public abstract int getOsId();
}
