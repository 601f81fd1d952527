/*
 * Encodes a string byte by byte after StringDecoder.stringToBytes converts it: unreserved ASCII
 * bytes are copied, every other byte is written as a percent sign and two upper-case hex digits.
 */
package prirono.util;

/**
 * Escapes text for URLs: letters, digits and "-_.~" stay, every other byte of the UTF-8 form
 * becomes %XX.
 */
public final class UrlEncoding {
	public static final UrlEncoding DEFAULT = new UrlEncoding();

	public TextBuilder encode(TextBuilder out, String text) {
		final byte[] bytes = StringDecoder.stringToBytes(text);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns bytes from 0x80 up into 128 to 255, so 0xC3 is written as
			// %C3, and a space as %20.
			final int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0) {
				out.appendChar((char) b);
			} else {
				out.appendChar('%').appendChar(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
						.appendChar(Character.toUpperCase(Character.forDigit(b & 15, 16)));
			}
		}
		return out;
	}
}
