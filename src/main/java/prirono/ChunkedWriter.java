package prirono;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * Writes an HTTP body to a downstream, either chunked or with a known Content-Length.
 */
public abstract class ChunkedWriter extends ImmediateShutdown implements Scheduler, PrimaryValue
{
	protected final Scheduler downstream;
	private final boolean chunked;
	protected final OctoBuffer buffer;
	private final int maxSize;
	private final long expectedLength;
	private long totalBytes = 0;
	private PrimaryValue writeHandler;
	/**
	 * If FIN has been written.
	 */
	private boolean finished = false;
	/**
	 * Bytes accepted by the current write call
	 */
	private int bytesAccepted;
	/**
	 * Set when the downstream accepted no more data
	 */
	private boolean needsFlush;
	/**
	 * Bytes of the current write that were not copied to the buffer
	 */
	private int remainder;
	/**
	 * If a chunk was already started
	 */
	private boolean chunkOpen = false;
	/**
	 * Position of the 3-digit hex length of the current chunk
	 */
	private long chunkStart;
	/**
	 * Size written in the header of the current chunk
	 */
	private int chunkSize = Integer.MAX_VALUE;

	/**
	 * Remaining capacity of the current chunk
	 */
	private int chunkBudget = 0;

	/**
	 * If this writer is registered on the downstream.
	 */
	private boolean registered;

	public ChunkedWriter(OctoBuffer buffer, Scheduler downStream, boolean chunked, long contentLength)
	{
		super(downStream.getOwner());
		downstream = downStream;
		this.buffer = buffer;
		maxSize = downStream.size();
		this.chunked = chunked;
		expectedLength = contentLength;
		if (!chunked)
		{
			chunkBudget = Integer.MAX_VALUE; // just ignore
		}
		stopAndAwait(downstream);
		updateInterest();
	}

	/**
	 * Called after the end of the body has been written
	 */
	protected abstract void onFinished();

	/**
	 * @return capacity of the downstream minus room for chunk framing
	 */
	@Override
	public final int size()
	{
		// Reserves 10 bytes for the chunk size line and CRLFs around each chunk.
		return maxSize - 10;
	}

	private boolean flushBuffer()
	{
		/*
		 * No writes after FIN
		 */
		if (finished || isShutDown())
			return false;

		if (remainder != 0)
		{
			// Drains the buffer while the downstream takes bytes; true only once it is empty, so
			// the remainder may go straight downstream.
			do
			{
				if (buffer.isEmpty())
				{
					return true;
				}
			}
			while (downstream.findIndex(buffer) > 0);
			needsFlush = true;
		}
		updateInterest();
		return false;
	}

	/**
	 * Prepares the chunk framing for up to length new bytes and computes how many of them go into the buffer.
	 *
	 * @param length Number of new bytes to write
	 * @return Did you accept anything?
	 */
	private boolean startChunk(int length)
	{
		if ((length == 0) | finished | isShutDown())
		{
			bytesAccepted = 0;
			remainder = 0;
			return false;
		}

		/*
		 * Enlarge the current chunk if its header is still in the buffer
		 */
		if (length > chunkBudget && chunkSize < 2047 && chunkStart >= buffer.getBaseOffset())
		{
			final int writableBytes = Math.min(length - chunkBudget, 4095 - chunkSize);
			chunkBudget += writableBytes;
			writeChunkSizeHeader(chunkSize + writableBytes);
		}

		/*
		 * Start a new chunk
		 */
		if (chunkBudget == 0)
		{
			/* 0xD 0xA before, but not for the first chunk */
			if (chunkOpen)
			{
				buffer.writeNewline();
			}
			// Sizes up to 4095 get a fixed 3-digit header that can be patched later; larger sizes
			// get a variable-length header with chunkSize MAX_VALUE, so they are never enlarged.
			if (length <= 4095)
			{
				chunkStart = buffer.positionBefore(3);
				writeChunkSizeHeader(length);
			}
			else
			{
				buffer.writeString(Integer.toHexString(length));
				chunkSize = Integer.MAX_VALUE;
			}
			buffer.writeNewline();
			chunkBudget = length;
			chunkOpen = true;
		}
		else
		{
			length = Math.min(length, chunkBudget);
		}
		// Writes of 128 bytes or more into an empty buffer are not copied; they go directly
		// downstream through the remainder path.
		if (length < 128 || !buffer.isEmpty())
		{
			// Copies only what fits below maxSize, e.g. maxSize 1000 with 900 buffered accepts
			// 100.
			bytesAccepted = Math.min(length, Math.max(0, maxSize - buffer.remaining()));
			if (chunked)
			{
				chunkBudget -= bytesAccepted;
			}
		}
		else
		{
			bytesAccepted = 0;
		}

		remainder = length - bytesAccepted;
		return bytesAccepted != 0;
	}

	private void writeChunkSizeHeader(int chunkSize)
	{
		this.chunkSize = chunkSize;
		// Writes 3 hex digits most significant first, e.g. 300 gives "12c".
		for (int i = 2; i >= 0; i--)
		{
			buffer.writeByteAt(chunkStart + i, Character.forDigit(chunkSize & 0xF, 16));
			chunkSize >>= 4;
		}
	}

	@Override
	public final int findIndexFrom(ByteReader source, int expectedCount)
	{
		// Sizes the chunk by the smaller of the announced and available counts.
		if (startChunk(Math.min(expectedCount, source.remaining())))
		{
			buffer.transferFrom(source, bytesAccepted);
		}
		if (flushBuffer())
		{
			accountWritten(downstream.findIndexFrom(source, remainder));
		}
		totalBytes += bytesAccepted;
		return bytesAccepted;
	}

	@Override
	public final void onWrite()
	{
		needsFlush = false;
		do
		{
			if (writeHandler == null)
			{
				do
				{
					if (buffer.isEmpty())
					{
						updateInterest();
						return;
					}

				}
				while (downstream.findIndex(buffer) != 0);
				return;
			}
			else
			{
				writeHandler.onWrite();
			}
		}
		while (!needsFlush);
	}

	private void accountWritten(int value)
	{
		if (value == 0)
		{
			needsFlush = true;
		}
		else
		{
			if (chunked)
			{
				chunkBudget -= value;
			}
			bytesAccepted += value;
		}
	}

	@Override
	public final int findIndex(ByteReader source)
	{
		return findIndexFrom(source, source.remaining());
	}

	@Override
	public final void register(PrimaryValue handler)
	{
		if (writeHandler != null && writeHandler != handler)
		{
			Log2.log(writeHandler + " already interested in writing " + this + ". Discards in favor of " + handler,
					5, "BWriter");
		}
		if (!finished && isRunning())
		{
			writeHandler = handler;
			updateInterest();
		}
	}

	/**
	 * Register writer on downstream only if useful, to avoid cycle since downstream also holds strong reference to the
	 * writer
	 */
	private void updateInterest()
	{
		if ((writeHandler != null || !buffer.isEmpty()) && isRunning())
		{
			if (!registered)
			{
				downstream.register(this);
				registered = true;
			}
		}
		else if (registered)
		{
			downstream.unregister(this);
			registered = false;
		}
	}

	@Override
	public final void unregister(PrimaryValue listener)
	{
		if (writeHandler != null)
		{
			if (writeHandler != listener && listener != null)
			{
				Log2.log("Attempt to unset write handler " + listener + ", but current handler is " + writeHandler, 5, "BWriter");
			}
			writeHandler = null;
			updateInterest();
		}
	}

	@Override
	protected final void onShutdownBegin()
	{
		writeHandler = null;
		updateInterest();
	}

	/**
	 * Finishes the body; in chunked mode writes the terminating '0' chunk
	 */
	@Override
	public final void reset()
	{
		if (finished || !isRunning())
		{
			return;
		}
		// A Content-Length mismatch closes the connection instead of writing FIN.
		if (expectedLength >= 0 && totalBytes != expectedLength)
		{
			Log2.log("Expected " + expectedLength + " bytes before FIN, but got " + totalBytes, 5,
					"BWriter"
			);
			owner.scheduleImmediate(reasonAction(CloseReason.CODE));
		}
		else
		{
			finished = true;
			writeHandler = null;
			registered = false;
			downstream.unregister((PrimaryValue) null);
			shutdownAsync(downstream);
			if (chunked)
			{
				// A started chunk that is not filled cannot be ended legally, so it is aborted.
				if (chunkBudget > 0)
				{
					Log2.log("Wrote FIN with " + chunkBudget + " bytes yet in the last started chunk of " + this,
							5, "disHTTPreq"
					);
					/*
					 * The last chunk is incomplete: abort it and close
					 */
					downstream.dispose();
					owner.scheduleImmediate(reasonAction(CloseReason.CODE));
					return;
				}
				if (chunkOpen)
				{
					buffer.writeNewline();
				}
				// Zero-size chunk, then an empty trailer ends the chunked body.
				buffer.writeByte('0');
				buffer.writeNewline();
				buffer.writeNewline();
			}
			onFinished();
		}
	}

	@Override
	public abstract String toString();
}
