/*
 * Every public name forwards to another name in its group, so one override per group gives the
 * whole group; calling a group with no override recurses until StackOverflowError. finish and
 * transform both collect the result into a fresh OctoBuffer through finishTo, then return it as an
 * array or drain it to out.
 */
package prirono;

import prirono.util.ByteSink;
import prirono.util.ByteSource;
import prirono.util.OctoBuffer;

/**
 * Takes bytes in and gives one result out: a digest, a signature, a premaster secret. The names in
 * each group below are one operation and forward to each other, so a subclass defines at least one
 * name of each group: update and read; updateByte, peek and readAhead; outputLength, size and
 * getSize; finishTo, writeTo and transform.
 */
public abstract class ByteStream implements CryptoPrimitive
{
	/** Takes count bytes of buf from offset; returns the number taken. */
	public int update(byte[] buf, int offset, int count)
	{
		return read(buf, offset, count);
	}

	public int read(byte[] buf, int offset, int count)
	{
		return update(buf, offset, count);
	}

	public int update(byte[] buf)
	{
		return update(buf, 0, buf.length);
	}

	/** Takes one byte, the low 8 bits of value; returns the number taken. */
	public int updateByte(int value)
	{
		return peek(value);
	}

	public int peek(int value)
	{
		return readAhead(value);
	}

	public int readAhead(int value)
	{
		return updateByte(value);
	}

	/** Length of the result in bytes. */
	public int outputLength()
	{
		return size();
	}

	public int size()
	{
		return getSize();
	}

	public int getSize()
	{
		return outputLength();
	}

	/** Writes the result of everything taken to out. */
	public void finishTo(ByteSource out)
	{
		writeTo(out);
	}

	public void writeTo(ByteSink out)
	{
		transform(out);
	}

	public void transform(ByteSink out)
	{
		OctoBuffer result = new OctoBuffer();
		finishTo(result);
		result.drainTo(out);
	}

	/** The result as an array. */
	public byte[] finish()
	{
		OctoBuffer result = new OctoBuffer();
		// Whichever name of the finishTo group a subclass overrides, this call reaches it through
		// the forwarding chain, with the buffer as the output.
		finishTo(result);
		return result.toByteArray();
	}

	public byte[] getResult()
	{
		return finish();
	}

	/** Drops what was taken; nothing to drop here. */
	protected void reset()
	{
	}

	public void close()
	{
	}
}
