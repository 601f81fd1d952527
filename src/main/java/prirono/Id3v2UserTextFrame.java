/*
 * Parses an ID3 user-defined text frame. After the common frame header, it reads an encoding byte
 * followed by a null-terminated description and a null-terminated value.
 */
package prirono;

import prirono.util.ByteReader;
import prirono.util.DecodingException;

public final class Id3v2UserTextFrame extends Id3Frame {
    private int encoding;
    private String description;
    private String value;

    public Id3v2UserTextFrame(ByteReader input, int remaining) throws DecodingException {
        super(input, remaining);
        encoding = input.readUnsignedByte();
        description = input.readNullTerminated();
        value = input.readNullTerminated();
    }

    public String toString() {
        return "Id3v2UserTextInformation(" + id + "," + description + "," + value + ")";
    }
}
