/*
 * Reports OS id 6 and writes an empty state block by passing the offset from resetOffset straight
 * to writeShortLength.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public final class JavaOsInfo extends OsInfo {
	@Override
	public void writeState(OctoBuffer oc) {
		oc.writeShortLength(oc.resetOffset());
	}

	@Override
	public String toString() {
		return "OS name: Java";
	}

	@Override
	public int getOsId() {
		return 6;
	}
}
