/*
 * Writes a fixed client identification header into an OctoBuffer: four C strings and one zig-zag
 * long, between resetOffset and writeShortLength.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public final class ClientInfoWriter {
	private static int writeString(OctoBuffer oc, String string) {
		// A null value is written as an empty C string, so the header always has the same number
		// of fields.
		if (string == null) string = "";

		return oc.writeCString(string);
	}

	public static void writeHeader(OctoBuffer oc) {
		long fix = oc.resetOffset();

		writeString(oc, ProbeRegistry.getPlatformName());
		writeString(oc, "1507072@v329");
		writeString(oc, "HEAD");
		writeString(oc, "android-sdk");
		oc.writeZigZagLong(1436279312678L);

		oc.writeShortLength(fix);
	}
}
