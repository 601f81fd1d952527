/*
 * Parses a version-4 ID3v2 tag from a byte reader into a list of frames and lets callers look
 * frames up by id. The constructor checks the magic, the version and the declared size, then reads
 * frames until that size is consumed. It picks the frame class by peeking at the frame id.
 */
package prirono;

import prirono.collect.util.RingList;
import prirono.util.ByteReader;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;
import prirono.util.EndOfBufferException;
import prirono.util.ObjectUtils;

public final class Id3v2Tag {
    private int tagSize = 0;
    private final RingList frames = new RingList(6);

    public Id3v2Tag(ByteReader src) throws DecodingException {
        // All header fields are read before any of them is checked, so the reader has moved past
        // the header even when a check throws.
        int magic = src.readMagic();
        int version = src.readVersion();
        tagSize = src.readUnsignedByte();
        int remaining = readSyncSafeSize(src);
        // The tag must start with the three ASCII bytes "ID3", read as one int.
        if (magic != 0x494433/*"ID3"*/) {
            throw new DecodingException("Not a ID3 tag");
        }

        if (version != 0x0400) {
            throw new DecodingException("Only version 4 of id3 is supported");
        }
        // The body size declared in the header must fit in what the reader still holds.
        if (src.remaining() < remaining) {
            throw new DecodingException("Expected " + remaining + " bytes got " + src.remaining());
        }
        // Each frame is charged for the bytes it actually consumed, so remaining counts down the
        // declared size. The loop also stops if the reader runs dry.
        while ((remaining > 0) && !src.isEmpty()) {
            int beforeRead = src.remaining();
            Id3Frame frame;

            // Frames with the id TXXX get the user-text parser, and every other id is parsed as a
            // plain text frame.
            switch (src.peekInt(0)) {
                case 0x54585858/*"TXXX"*/:
                    frame = new Id3v2UserTextFrame(src, remaining);
                    break;
                default:
                    frame = new Id3TextFrame(src, remaining);
            }

            frames.append2(frame);
            int afterRead = src.remaining();
            remaining -= (beforeRead - afterRead);
        }
        // Bytes left after the declared size are only logged, not rejected.
        if (!src.isEmpty()) {
            Asserts.assertLogged(false, "prirono.media3.id3.ID3v2Tag.java(ID3v2Tag.java:73)");
        }
    }

    /**
     * Returns the first frame with the given id in file order, or null if none matches.
     */
    public Id3Frame findFrame(String frameId) {
        for (int i = 0; i < frames.size(); i++) {
            Id3Frame frame = (Id3Frame) frames.get(i);
            if (ObjectUtils.equals(frame.id, frameId)) {
                return frame;
            }
        }
        return null;
    }


    public String toString() {
        CharArrayBuilder result = new CharArrayBuilder();
        result.appendString("ID3v2Tag(");
        // Every frame, the last one included, is followed by a comma.
        for (int i = 0; i < frames.size(); i++) {
            result.appendObject(frames.get(i)).appendChar(',');
        }
        result.appendString(")");
        return result.toString();
    }

    /**
     * Combines four bytes, each shifted by a multiple of 7, with the first byte as the most
     * significant. For example, the bytes 0, 0, 2, 1 give 2<<7 | 1 = 257. The bytes are not masked
     * to 7 bits.
     */
    public static int readSyncSafeSize(ByteReader src) throws EndOfBufferException {
        int result = 0;
        result = src.readUnsignedByte() << 21
            | src.readUnsignedByte() << 14
            | src.readUnsignedByte() << 7
            | src.readUnsignedByte();
        return result;
    }

}
