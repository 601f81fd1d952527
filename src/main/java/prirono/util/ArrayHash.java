/*
 * Each byte, taken as signed, is folded as h * 31 + b, and int overflow wraps. For {1, 2} with
 * seed 0 the result is 1 * 31 + 2 = 33, the same as hashing {1} (giving 1) and then {2} with seed
 * 1.
 */
package prirono.util;

/**
 * Hashes byte ranges. The seed carries on an earlier result, so a range hashed in two runs gives
 * the same value as hashed whole.
 */
public final class ArrayHash {
	public static int hash(byte[] bytes, int offset, int length, int seed) {
		int h = seed;
		for (int i = offset; i < offset + length; i++) {
			h = h * 31 + bytes[i];
		}
		return h;
	}
}
