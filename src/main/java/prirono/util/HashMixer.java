/*
 * Folds a 64-bit key, two ints or two objects' hash codes into a 32-bit hash; the pair forms pack
 * both values into one long and share mix64.
 */
package prirono.util;

public final class HashMixer {
	/** Mixes a 64-bit key down to a 32-bit hash. */
	public static int mix64(long key) {
		key = (~key) + (key << 18);
		key = key ^ (key >>> 31);
		key = key * 21;
		key = key ^ (key >>> 11);
		key = key + (key << 6);
		key = key ^ (key >>> 22);
		return (int) key;
	}

	public static int mixInts(final int key1, final int key2) {
		// Masking key1 with 0xffffffffL keeps its sign bits from overwriting key2 in the upper
		// half.
		return HashMixer.mix64(key1 & 0xffffffffL | ((long) key2) << 32);
	}

	public static int hashPair(Object xi, Object yi) {
		return mixInts((xi == null ? 0 : xi.hashCode()), (yi == null ? 0 : yi.hashCode()));
	}
}
