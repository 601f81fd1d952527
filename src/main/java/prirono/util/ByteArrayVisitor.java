/*
 * Visitor that writes content into a sink. visit and transferInto only forward to measure, so
 * ByteArrayBuffer and OctoBuffer must both be ByteSinks.
 */
package prirono.util;

/**
 * Content that writes its bytes into a buffer it is handed. The three names are one operation.
 */
public interface ByteArrayVisitor {
	/** Writes the content into the sink; returns the number of bytes. */
	int measure(ByteSink sink);

	default int visit(ByteArrayBuffer buffer) {
		return measure(buffer);
	}

	default int transferInto(OctoBuffer buffer) {
		return measure(buffer);
	}
}
