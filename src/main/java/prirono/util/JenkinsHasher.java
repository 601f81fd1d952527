package prirono.util;

/**
 * Input is added into three 32-bit words, which are mixed once a 12-byte block is full. phase
 * counts the two-byte halves filled so far.
 */
public final class JenkinsHasher implements Hasher {

	public void addBytes(byte[] bytes) {
		addSource(new OctoBuffer(bytes));
	}

	/**
	 * A fixed seed, so equal input gives equal hashes on every instance.
	 */
	public void reset() {
		init(0x12345678);
	}

	private void mixRound() {
		a -= c;
		a ^= c << 4 | c >>> (32 - 4);
		c += b;
		b -= a;
		b ^= a << 6 | a >>> (32 - 6);
		a += c;

		c -= b;
		c ^= b << 8 | b >>> (32 - 8);
		b += a;
		a -= c;
		a ^= c << 16 | c >>> (32 - 16);
		c += b;

		b -= a;
		b ^= a << 19 | a >>> (32 - 19);
		a += c;
		c -= b;
		c ^= b << 4 | b >>> (32 - 4);
		b += a;

		phase = 0;
	}

	private void finalMix() {
		c ^= b;
		c -= (b << 14 | b >>> 18);
		a ^= c;
		a -= (c << 11 | c >>> 21);
		b ^= a;
		b -= (a << 25 | a >>> 7);
		c ^= b;
		c -= (b << 16 | b >>> 16);
		a ^= c;
		a -= (c << 4 | b >>> 28);
		b ^= a;
		b -= (a << 14 | a >>> 18);
		c ^= b;
		c -= (b << 24 | b >>> 8);

		phase = 0;
	}

	public void addInt(int i) {
		// phase: ...0,2,4,6,8,10,12... =>...0->2,2->4,4->6,6->8...
		phase += ((phase & 1) + 2);
		// An odd phase left by addChar jumps by 3. Phase 1 goes to 4, which leaves a's low half
		// empty and puts i in b.
		switch (phase) {
		case 2: // Add four bytes
			a = a + i;
			break;
		case 4: // Add four bytes
			b = b + i;
			break;
		case 6: // Add four bytes
			c = c + i;
			// The block is now full, and mixRound resets phase to 0.
			mixRound();
			break;
		// Reached only from phase 5. The partial block is mixed as it is, and i starts the next
		// block in a.
		case 8: // Add four bytes
			mixRound();
			a ^= i;
			phase = 2;
			break;
		}
	}

	public int finishInt() {
		// finalMix runs only when a block is partly filled.
		if (phase != 0) {
			finalMix();
		}
		return c;
	}

	public void addChar(char c) {
		phase++;
		switch (phase) {
		case 1: // Add two bytes
			// Two chars fill one word, the first in the high 16 bits.
			a += (c << 16);
			break;
		case 2: // Add two bytes
			a += c;
			break;
		case 3: // Add two bytes
			b += (c << 16);
			break;
		case 4: // Add two bytes
			b += c;
			break;
		case 5: // Add two bytes
			this.c += (c << 16);
			break;
		case 6: // Add two bytes
			this.c += c;
			mixRound();
			break;
		}
	}

	public JenkinsHasher() {
		reset();
	}

	public void init(int initval) {
		/* Set up the internal state */
		a = b = c = 0x9e3779b9 + ((int) initval);
		phase = 0;
	}

	public void addLong(long l) {
		addInt((int) (l >> 32));
		addInt((int) l);
	}

	public long finishLong() {
		if (phase != 0) {
			finalMix();
		}
		// b fills the high half and is xored with c.
		return (((long) b << 32) ^ c);
	}

	public void addSource(ByteSource2 above) {
		try {
			int le = above.size();
			// The length is added first, so sources that differ only in length hash differently.
			addInt(le);
			// Ints are added singly until the block is aligned. After that, whole 12-byte blocks
			// go straight into a, b and c.
			while (phase != 0 && le >= 4) {
				addInt(above.readInt());
				le -= 4;
			}
			while (le >= 12) {
				a += above.readInt();
				b += above.readInt();
				c += above.readInt();
				mixRound();
				le -= 12;
			}
			while (le >= 4) {
				addInt(above.readInt());
				le -= 4;
			}
			// The tail is a short, then an odd last byte, each added as one char.
			if (le >= 2) {
				addChar((char) above.readShort());
			}
			if ((le & 1) != 0) {
				addChar((char) above.readByte());
			}
		} catch (EndOfBufferException e) {
			throw new RuntimeException(e);
		}
	}

	/** Internal state */
	private int a; // /< The internal state
	private int b; // /< The internal state
	private int c; // /< The internal state
	/**
	 * Position within the current block of input.
	 */
	private int phase;
};
