/*
 * Encodes bytes as text over a power-of-two alphabet and decodes such text back, with shared
 * instances for base64, hex and an unpadded base64 variant. Each instance fixes its alphabet, a
 * 128-entry reverse table and a padding block size at construction, and encodeRange and decode
 * both stream bits through an int accumulator. Static helpers parse delimited hex, convert between
 * strings and bytes, and percent-unescape text with the hex table.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;
import prirono.Asserts;
import prirono.Log2;

public final class StringDecoder {
	/** Standard base64 alphabet with '=' padding. */
	public static final StringDecoder BASE64 = new StringDecoder(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", '=');
	public static final StringDecoder BASE16 = new StringDecoder("0123456789ABCDEF", '=');

	static {
		// Lets a to f decode like their uppercase forms; other lowercase letters stay invalid
		// because their uppercase forms are not in the hex alphabet.
		BASE16.mirrorCaseTable();
	}

	/**
	 * (char) -1 means no padding, so this instance never pads when encoding.
	 */
	public static final StringDecoder BASE64_NO_PAD = new StringDecoder(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-", (char) -1);

	private final char[] alphabet;
	private final int bitsPerChar;
	private final int charMask;
	/**
	 * Maps an ASCII char to its symbol index or -1; every lookup treats chars at 128 or above as
	 * invalid.
	 */
	private final byte[] decodeTable;
	private final char padChar;
	private final int blockSize;

	public static byte[] parseHexDelimited(String s, char delim) {
		if (s == null) {
			return null;
		}
		// Each fragment must parse as hex in 0 to 255, so "0a:FF" gives {10, -1}, while any bad or
		// out-of-range fragment makes the whole result null.
		String[] frags = StringUtils.split(s, delim, false);
		byte[] ret = new byte[frags.length];
		for (int i = 0; i < frags.length; i++) {
			int b;
			try {
				b = Integer.parseInt(frags[i], 16);
			} catch (NumberFormatException e) {
				return null;
			}
			if (b < 0 || b > 255) {
				return null;
			}
			ret[i] = (byte) b;
		}
		return ret;
	}

	public static byte[] parseHexColons(String s) {
		return parseHexDelimited(s, ':');
	}

	public static String encodeHex(byte[] buf) {
		return buf == null ? null : BASE16.encodeRange(buf, 0, buf.length);
	}

	/** Ensure that a case-insensitive decoding gets the same value. */
	private void mirrorCaseTable() {
		for (int i = 'a'; i <= 'z'; i++) {
			if (i < decodeTable.length && decodeTable[i] < 0) {
				decodeTable[i] = decodeTable[i - 'a' + 'A'];
			}
		}
	}

	public StringDecoder(String symbols, char padChar) {
		// The check below accepts only alphabets whose length equals 1 << bitsPerChar, e.g. 64
		// symbols with 6 bits or 16 with 4.
		this.bitsPerChar = BitUtil.highestBit(symbols.length());
		this.charMask = (1 << bitsPerChar) - 1;

		if (symbols.length() != (1 << bitsPerChar)) {
			Asserts.check(false, "prirono.util.misc.StringCodec.java(StringCodec.java:83)");
		}
		alphabet = symbols.toCharArray();
		decodeTable = new byte[128];
		for (int i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 0; i < alphabet.length; i++) {
			final char ch = alphabet[i];
			if (ch >= decodeTable.length || decodeTable[ch] != -1) {
				Asserts.check(false, "prirono.util.misc.StringCodec.java(StringCodec.java:91)");
			}
			decodeTable[ch] = (byte) i;
		}
		this.padChar = padChar;
		// With 1, 2, 4 or 8 bits per char whole bytes end on a char boundary, so no padding is
		// needed; 6 bits pads to blocks of 4 chars and other widths to blocks of 8.
		if (padChar == (char) -1 || // Wildcard char for "no padding".
				(bitsPerChar & (bitsPerChar - 1)) == 0) {
			// Bits per char is a power of two: no padding blocks needed.
			blockSize = 0;
		} else if (bitsPerChar == 6) {
			// 4 is the block size for base64.
			blockSize = 4;
		} else {
			blockSize = 8;
		}
	}

	public String encodeRange(byte[] origin, int beginIndex, int endIndex) {
		if (beginIndex < 0 || beginIndex > endIndex || endIndex > origin.length) {
			throw new IllegalArgumentException("Illegal beginIndex or endIndex");
		}
		// Char count is the bit count rounded up to whole symbols and then up to the block size; 2
		// bytes in base64 give (16 + 5) / 6 = 3 chars, padded to 4.
		int len = ((endIndex - beginIndex) * 8 + bitsPerChar - 1)
				/ bitsPerChar;
		if (blockSize != 0) {
			final int rest = len % blockSize;
			if (rest != 0) {
				len += blockSize - rest;
			}
		}
		int x = 0;
		int y = -1;
		int iCh = 0; // Included character bits.
		char[] ret = new char[len];

		while (beginIndex < endIndex) {
			// Each byte adds 8 bits and every full symbol that fits is emitted from the top,
			// leaving fewer than bitsPerChar bits counted in iCh.
			x = (x << 8) | ((int) origin[beginIndex++] & 0xFF);
			iCh += 8;
			do {
				y++;
				iCh -= bitsPerChar;
				ret[y] = alphabet[(x >> iCh) & charMask];
			} while (iCh >= bitsPerChar);

		}
		// Leftover bits are shifted left and zero-filled to a full symbol; for 2 base64 bytes the
		// last 4 bits become the third char and the loop below adds one pad.
		if (iCh != 0) {
			y++;
			ret[y] = alphabet[(x << (bitsPerChar - iCh)) & charMask];
		}
		while (++y != len) {
			ret[y] = padChar;
		}
		return new String(ret);
	}

	public String encodeSlice(ByteSlice buf) {
		// A detached slice is encoded from the copy toByteArray returns; otherwise its backing
		// array is read in place from offset for size bytes.
		if (buf.isDetached()) {
			return encode(buf.toByteArray());
		}
		int read = buf.offset();
		return encodeRange(buf.array(), read, read + buf.size());
	}

	public String encode(byte[] in) {
		if (in == null) {
			return null;
		}
		return encodeRange(in, 0, in.length);
	}

	public static byte decodeChar(char asciiCh) {
		return (asciiCh < BASE16.decodeTable.length) ? BASE16.decodeTable[asciiCh] : (byte) -1;
	}

	/**
	 * Decode this string.
	 * 
	 * @param message
	 *            The message to decode.
	 */
	public byte[] decode(String message, boolean lenient) throws DecodingException {
		if (message == null) {
			return null;
		}
		// Strict mode allows only more pad chars after the first one, lenient mode anything but
		// alphabet symbols; the text from the first pad on is dropped before decoding.
		int firstPad = message.indexOf(padChar);
		if (firstPad >= 0) {
			for (int j = firstPad + 1; j < message.length(); j++) {
				char ch = message.charAt(j);
				if (lenient ? ch < decodeTable.length && decodeTable[ch] >= 0 : ch != padChar) {
					throw new DecodingException("Found '" + ch + "' after first '" + padChar + "' pading");
				}
			}
			message = message.substring(0, firstPad);
		}
		int msgIndex = 0;
		int pendingData = 0;
		int bitsInData = 0;
		// Upper bound on the byte count; lenient decoding that skips invalid chars may fill less,
		// so the array is trimmed at the end.
		final int numBits = (message.length() * bitsPerChar) >> 3;
		byte[] ret = new byte[numBits];
		int includedSym = 0; // Count number of symbols included
		for (int i = 0; i < message.length(); i++) {
			final char ch = message.charAt(i);
			byte val = ch < decodeTable.length ? decodeTable[ch] : (byte) -1;
			if (val < 0) {
				if (lenient) {
					continue;
				}
				throw new DecodingException("Invalid character '" + ch + "' in encoding");
			}
			includedSym++;
			pendingData = (pendingData << bitsPerChar) | val;
			bitsInData += bitsPerChar;
			if (bitsInData >= 8) {
				bitsInData = bitsInData - 8;
				ret[msgIndex] = (byte) (pendingData >> bitsInData);
				msgIndex++;
			}
		}
		// A whole unused symbol means no encoder could have produced this length: 1 base64 symbol
		// leaves 6 bits and fails, while 2 symbols give one byte and 4 spare bits.
		if (bitsInData >= bitsPerChar) {
			throw new DecodingException("A base" + (1 << bitsPerChar) + " sequence cannot have "
					+ includedSym + " symbols");
		}
		if (msgIndex == ret.length) {
			return ret;
		}
		byte[] correctSizeRet = new byte[msgIndex];
		System.arraycopy(ret, 0, correctSizeRet, 0, msgIndex);
		return correctSizeRet;
	}

	public byte[] decode(String encoded) throws DecodingException {
		return decode(encoded, false);
	}

	public static String bytesToString(byte[] buf, int offset, int length) {
		if (length == 0) {
			return "";
		}
		for (int i = offset; i < offset + length; i++) {
			try {
				// Any byte with the high bit set decodes the whole range as UTF-8; otherwise, or
				// if UTF-8 is unsupported, the String constructor with high byte 0 maps each byte
				// to one char.
				if (buf[i] < 0) {
					return new String(buf, offset, length, StringUtils.UTF8_NAME);
				}
			} catch (UnsupportedEncodingException e) {
				Log2.log(e, "Cannot convert string from " + StringUtils.UTF8_NAME, 5, "StringMisc");
				break;
			}
		}
		return new String(buf, 0, offset, length);
	}

	public static String bytesToString(byte[] v) {
		return bytesToString(v, 0, v.length);
	}

	public static byte[] stringToBytes(String st) {
		try {
			final int len = st.length();
			// Only when every char is 127 or below are the low bytes copied directly; otherwise
			// the string is encoded as UTF-8, with the platform default charset as fallback.
			for (int i = 0; i < len; i++) {
				if (st.charAt(i) > 127) {
					return st.getBytes(StringUtils.UTF8_NAME);
				}
			}
			byte[] bb = new byte[len];
			st.getBytes(0, len, bb, 0);
			return bb;
		} catch (UnsupportedEncodingException e) {
			Log2.log(e, "Cannot convert string to " + StringUtils.UTF8_NAME, 5, "StringMisc");
		}
		return st.getBytes();
	}

	private static String unescape(String st, char encoder) {
		if (st == null) {
			return st;
		}
		// Find the first %.
		int startIndex = 0;
		int firstIndex = st.indexOf(encoder, startIndex);
		if (firstIndex < 0) {
			return st;
		}
		OctoBuffer buf = new OctoBuffer();
		CharArrayBuilder retB = new CharArrayBuilder(st.length());
		while (true) {
			retB.appendSubstring(st, startIndex, firstIndex);

			buf.clear();
			int meaningfulStartBytes = firstIndex;
			startIndex = meaningfulStartBytes;
			// Gathers a run of adjacent %XX triplets into one buffer so multi-byte sequences
			// decode together; a bad hex digit makes the value negative and ends the run.
			while (st.length() - startIndex >= 3 && st.charAt(startIndex) == encoder) {
				final int decoded = (decodeChar(st
						.charAt(startIndex + 1)) << 4)
						| decodeChar(st.charAt(startIndex + 2));
				if (decoded < 0) {
					break;
				}
				buf.writeByte(decoded);
				startIndex += 3;
			}
			try {
				retB.appendString2(buf.readString(buf.size(), "GUESS"));
			} catch (EndOfBufferException e) {
				throw new RuntimeException("Impossible case");
			}

			// Searching from one past startIndex leaves an undecodable escape as text: "a%41%zz"
			// gives "a", the decoded 0x41, then "%zz" unchanged.
			firstIndex = st.indexOf(encoder, startIndex + 1);
			if (firstIndex < 0) {
				break;
			}
		}
		retB.appendSubstring(st, startIndex, st.length());
		return retB.toString();

	}

	/**
	 * Encode a byte array as base64.
	 * 
	 * @return The encoded string.
	 */
	public static String encodeBase64(byte[] message) {
		return message == null ? null : BASE64.encodeRange(message, 0, message.length);
	}

	public static String encodeBase64Slice(ByteSlice slice) {
		return BASE64.encodeSlice(slice);
	}

	public static String unescapePercent(String st) {
		return unescape(st, '%');
	}

}
