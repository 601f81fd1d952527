/*
 * Base class for ID3v2 frames. It reads the common frame header (a 4-character id, a sync-safe
 * size and 2 flag bytes) from a byte reader. It rejects frames whose size exceeds the limit the
 * caller gives.
 */
package prirono;

import prirono.util.ByteReader;
import prirono.util.DecodingException;

public abstract class Id3Frame {

	protected String id;
	protected int size;
	protected int flags = 0;

	public Id3Frame(ByteReader source, int limit) throws DecodingException {
		this.id = source.readString(4);
		this.size = Id3v2Tag.readSyncSafeSize(source);
		this.flags = source.readUnsignedShort();
		// The check runs only after the whole header has been read, so the reader has already
		// advanced past it when this throws.
		if (limit < this.size) {
			throw new DecodingException("Frame too large " + this.size + " for " + limit);
		}
	}
}
