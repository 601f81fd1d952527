/*
 * Hands out the chars of one fixed string in order and throws EndOfBufferException once the
 * position reaches its length.
 */
package prirono.util;

public final class StringCharReader extends CharDecoder {
	private final String st;
	private final int l;
	private int pos;

	public StringCharReader(String s) {
		st = s;
		l = s.length();
		pos = 0;
	}

	@Override
	public boolean isReady() {
		return pos >= l;
	}

	@Override
	public char nextChar() throws EndOfBufferException {
		if (pos >= l) {
			throw new EndOfBufferException();
		}
		return st.charAt(pos++);
	}

}
