/*
 * ByteStream that forwards reads, peeks and close to an inner stream. Its size comes from the
 * number, not from the inner stream.
 */
package prirono;

public final class NumberStream extends ByteStream {

	private final ByteStream inner;
	private BigNumber number;

	public NumberStream(ByteStream inner, BigNumber number) {
		this.inner = inner;
		this.number = number;
	}

	@Override
	public void writeTo(prirono.util.ByteSink sink) {
		// This stream cannot be written to a sink; every call throws.
		throw new UnsupportedSignException();
	}

	@Override
	public int size() {
		// Value bit length rounded up to whole bytes: a value of 256 has 9 bits and gives 2.
		return prirono.util.RandomUtil.ceilDiv(number.getValue().bitLength(), 8);
	}

	@Override
	public void close() {
		inner.close();
	}

	@Override
	public int peek(int offset) {
		return inner.peek(offset);
	}

	@Override
	public int read(byte[] b, int offset, int length) {
		return inner.read(b, offset, length);
	}

}
