package prirono;

import prirono.util.ByteReader;
import prirono.util.DecodingException;

public final class Id3TextFrame extends Id3Frame {

	/**
	 * Terminators matched to find where the text ends.
	 */
	static final byte[] pad1 = new byte[1];
	static final byte[] pad2 = new byte[2];
	protected int encoding;
	protected String text;

	public Id3TextFrame(ByteReader source, int size) throws DecodingException {
		super(source, size);
		this.encoding = source.readUnsignedByte();
		// Single-byte encodings end with one zero byte, two-byte encodings with two
		if (this.encoding != 0 && this.encoding != 3) {
			if (this.encoding != 1 && this.encoding != 2) {
				Asserts.assertLogged(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:51)");
			} else if (source.indexOf(pad2, 0) != this.size - 1 - 2) {
				Asserts.assertLogged(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:49)");
			}
		} else if (source.indexOf(pad1, 0) != this.size - 1 - 1) {
			Asserts.assertLogged(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:45)");
		}

		// The rest of the frame, after the encoding byte, is read as text, terminator included.
		this.text = source.readString(this.size - 1);
	}

	@Override
	public String toString() {
		return "Id3v2TextInformation(" + this.id + "," + this.text + ")";
	}

	public String getText() {
		return this.text;
	}
}
