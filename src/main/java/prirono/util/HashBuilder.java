/*
 * Folds ints one at a time into a running hash that starts at 17; result reads it without
 * resetting.
 */
package prirono.util;

/**
 * Builds one hash from several ints, in order.
 */
public final class HashBuilder {
	private int hash = 17;

	public HashBuilder add(int value) {
		hash = HashMixer.mixInts(hash, value);
		return this;
	}

	public int result() {
		return hash;
	}
}
