/*
 * Produces a random starting 16-bit value and then each following value in turn.
 */
package prirono;

import prirono.util.SharedRandom;

/**
 * Random 16-bit values for picking a free prefix: a random first candidate, then the values after
 * it in turn.
 */
public final class PortRandom {
	private short last;

	public short firstShort() {
		// nextInt(0x10000) gives 0 to 65535, and the cast turns 32768 and up into negatives, so
		// 65535 becomes -1.
		last = (short) SharedRandom.random.nextInt(0x10000);
		return last;
	}

	public short nextShort() {
		// Wraps around: after 32767 comes -32768, and after -1 comes 0.
		return ++last;
	}
}
