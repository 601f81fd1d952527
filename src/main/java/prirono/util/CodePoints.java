/*
 * Changes letter case one UTF-16 char at a time, trims chars off a string's end and turns a code
 * point into a string; the case methods return the input instance itself when no char changes.
 */
package prirono.util;

public class CodePoints {

	public static String lowerCase(String a) {
		// Fast-path
		int alen = a.length();
		// Scans for the first char the mapping changes; for "abC" it copies "ab" and maps the
		// rest, while "abc" allocates nothing.
		for (int i = 0; i < alen; i++) {
			char au = a.charAt(i);
			char lCh = Character.toLowerCase(au);
			if (lCh != au) {
				CharArrayBuilder b = new CharArrayBuilder(alen);
				if (i > 0) {
					b.appendSubstring(a, 0, i);
				}
				b.appendChar2(lCh);
				for (i++; i < alen; i++) {
					au = a.charAt(i);
					b.appendChar2(Character.toLowerCase(au));
				}
				return b.toString();
			}
		}
		return a;

	}

	public static String upperCase(String a) {
		// Fast-path
		int alen = a.length();
		for (int i = 0; i < alen; i++) {
			char au = a.charAt(i);
			char lCh = Character.toUpperCase(au);
			if (lCh != au) {
				CharArrayBuilder b = new CharArrayBuilder(alen);
				if (i > 0) {
					b.appendSubstring(a, 0, i);
				}
				b.appendChar2(lCh);
				for (i++; i < alen; i++) {
					au = a.charAt(i);
					b.appendChar2(Character.toUpperCase(au));
				}
				return b.toString();
			}
		}
		return a;

	}

	public static String dropLast(String s,int cnt) {
		int l = s.length();
		// A count at or above the length, e.g. dropLast("abc", 5), yields the empty string.
		if (l <= cnt) {
			return "";
		}
		return s.substring(0, l - cnt);
	}

	public static String dropLastChar(String s) {
		return dropLast(s,1);
	}

	public static String codePointToString(int c) {
		if (c <= 0xFFFF) {
			return String.valueOf((char) c);
		} else {
			return new CharArrayBuilder(2).appendCodePoint2(c).toString();
		}
	}
}
