/*
 * Turns bytes from a ByteReader into chars as UTF-8: bytes below 0x80 pass through, and lead bytes
 * from 0xC0 to 0xF7 pull one to three continuation bytes that are checked and combined before an
 * overlong test.
 */
package prirono.util;

public final class Utf8Reader extends CharReaderBase {

	private boolean eofOk = true;

	public Utf8Reader(ByteReader base, boolean discardReading) {
		super(base);
		eofOk = discardReading;
	}

	@Override
	public boolean isEofOk() {
		return eofOk;
	}

	char decodeMultiByte(int firstByte) throws DecodingException {
		try {
			int expectedContBytes;
			int overlongLimit;
			int ret = 0;
			// Once a multi-byte sequence starts, isEofOk reports false for good, as only the
			// constructor and this line set the flag.
			eofOk = false;
			int b0 = firstByte;
			if (b0 < 0xC0) {
				return failOrReplace("Illegal UTF-8 start " + b0);
			} else if (b0 < 0xE0) {
				expectedContBytes = 1;
				overlongLimit = 0x80;
			} else if (b0 < 0xF0) {
				expectedContBytes = 2;
				overlongLimit = 0x800;
			} else if (b0 < 0xF8) {
				expectedContBytes = 3;
				overlongLimit = 0x10000;
			} else {
				return failOrReplace("Illegal UTF-8 start " + b0);
			}
			// mask bits that aren't valid in the first byte
			ret = b0 & ((1 << 6) - 1) >> expectedContBytes;

			while (expectedContBytes-- > 0) {
				final int x = in.nextByte();
				if (x < 0x80 || x >= 0xC0) {
					return charOrFail(x < 0x80 ? (char) x : '\ufffd',
							"Illegal UTF-8 continuation " + x);
				}
				ret = (ret << 6) | (x & ((1 << 6) - 1));
			}
			// Values below the minimum for their length are overlong, e.g. C1 81 gives 0x41; the
			// two-byte form of zero, C0 80, is let through.
			if (ret < overlongLimit && (ret != 0 || overlongLimit != 0x80)) {
				return failOrReplace("Overlong UTF-8 encoding of " + ret);
			}
			return codePointToChar(ret);
		} catch (EndOfBufferException e) {
			// Strict mode rethrows the end-of-buffer exception itself; otherwise a
			// DecodingException reports the cut-off sequence.
			if (strict) {
				throw e;
			}
			throw new DecodingException("EOF in the middle of an UTF sequence");
		}
	}

	@Override
	public char nextChar() throws DecodingException {
		final char ret;
		if (pendingChar != 0) {
			ret = pendingChar;
			pendingChar = 0;
		} else {
			int b0 = in.nextByte();
			ret = b0 < 0x80 ? (char) b0 : decodeMultiByte(b0);
		}
		return ret;
	}
}
