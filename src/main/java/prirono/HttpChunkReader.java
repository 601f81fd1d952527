package prirono;

import prirono.util.DecodingException;
import prirono.util.OctoBuffer;

/**
 * Reads chunked HTTP body. Stateful, so chunk size lines and trailers are only consumed once they are complete.
 */
public final class HttpChunkReader
{
	/**
	 * CRLF CRLF ends a non-empty trailer section; a lone CRLF ends a chunk-size line.
	 */
	private static final byte[] crlfCrlf = new byte[] { (byte)0xD, (byte)0xA, (byte)0xD, (byte)0xA };
	private static final byte[] crlf = new byte[] { (byte)0xD, (byte)0xA };

	private OctoBuffer source;

	/*
	 * Internal state
	 */

	private int state = STATE_HEADER;

	/**
	 * Remaining bytes of current chunk
	 */
	private int chunkRemaining = 0;

	private boolean trailerScanned = false;

	/**
	 * Offset from which the next delimiter search starts
	 */
	private int scanOffset = 0;

	/**
	 * Reader state
	 */
	private static final int STATE_HEADER = 0, STATE_CHUNK = 1, STATE_TRAILERS = 2;

	public HttpChunkReader(OctoBuffer source)
	{
		this.source = source;
	}

	/**
	 * Reads one or more chunk markers and data, if enough data is present.
	 *
	 * @param output    Where to write the data
	 * @param maxBytes  Maximum number of bytes to send
	 * @param trailersTo Headers to fill
	 *
	 * @return number of bytes read, or -1 once the end of the body was read
	 * @throws DecodingException if chunk framing is broken
	 */
	public int read(OctoBuffer output, int maxBytes, HttpHeader trailersTo) throws DecodingException
	{
		// Rejects a negative budget; maxBytes 0 still lets headers and an empty trailer be
		// consumed.
		if (maxBytes < 0)
		{
			Asserts.assertLogged(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:57)");
		}
		boolean repeat = !source.isEmpty();
		int count = 0;
		while (repeat)
		{
			switch (state)
			{
				case STATE_HEADER:
					repeat = readChunkHeader();
					break;

				case STATE_CHUNK:
					int nWritten = readChunkData(output, maxBytes);
					// Keeps looping when the chunk ended, so the next size line is parsed in the
					// same call.
					repeat = nWritten > 0 || state != STATE_CHUNK;
					maxBytes -= nWritten;
					count += nWritten;
					break;

				case STATE_TRAILERS:
					// Data already copied in this call is returned first; the trailer is read on
					// the next call.
					if (count != 0) // consume data first
						return count;

					// 0 means the trailer is not complete yet; -1 means the body is finished.
					return readTrailer(trailersTo) ? -1 : 0;
			}
			repeat = repeat && !source.isEmpty();
		}

		return count;
	}

	/**
	 * Preconditions: Current source data is a chunk header (size ...)
	 *
	 * @return true if data was present
	 * @throws DecodingException
	 */
	private boolean readChunkHeader() throws DecodingException
	{
		if (state != STATE_HEADER)
		{
			Asserts.assertLogged(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:155)");
		}
		// Resumes the search where the last incomplete attempt stopped, so bytes are not
		// rescanned.
		int end = source.indexOf(crlf, scanOffset);
		if (end > -1)
		{
			scanOffset = 0;
			chunkRemaining = parseChunkSize(source, end);
			source.skip(2);
			if (chunkRemaining == 0)
			{
				// After the zero-size chunk, chunkRemaining is set to 256 and state moves to
				// trailers.
				chunkRemaining = 256;
				state = STATE_TRAILERS;
			}
			else
			{
				state = STATE_CHUNK;
			}
			return true;
		}
		// Minus 2 so a CR at the end of the buffer is scanned again once its LF arrives. Size
		// lines longer than about 10 bytes without CRLF are rejected.
		scanOffset = source.size() - 2;
		if (scanOffset > 8) // limits the length of the size line
		{
			throw new DecodingException("Could not parse chunk size.");
		}
		return false;
	}

	/**
	 * Preconditions: Current chunk is not yet terminated.
	 *
	 * @param output   hand-over writer
	 * @param maxBytes how much to write
	 */
	private int readChunkData(OctoBuffer output, int maxBytes) throws DecodingException
	{
		if (state != STATE_CHUNK)
		{
			Asserts.assertLogged(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:128)");
		}
		if (maxBytes < 0)
		{
			Asserts.assertLogged(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:129)");
		}
		int nWritten = 0;
		int chunkLen = Math.min(chunkRemaining, maxBytes);
		if (chunkLen > 0) // short-cut if chunk is already exhausted
		{
			nWritten = output.transferFrom(source, chunkLen);
			chunkRemaining -= nWritten;
		}
		// The trailing CRLF is consumed only when both bytes are present; otherwise state stays
		// CHUNK and it is retried on the next call.
		if (chunkRemaining == 0 && source.size() > 1)
		{
			if (source.readByte() != 0xD || source.readByte() != 0xA) // chomp CRLF
			{
				throw new DecodingException("Chunk not terminated by CRLF");
			}
			state = STATE_HEADER;
		}
		return nWritten;
	}

	/**
	 * Tries to read trailer from marker.
	 *
	 * Preconditions: Current source data follows chunk=0
	 *
	 * @param trailersTo headers will be filled here
	 * @return true if and only if the end of the body was read
	 */
	private boolean readTrailer(HttpHeader trailersTo) throws DecodingException
	{
		if (state != STATE_TRAILERS)
		{
			Asserts.assertLogged(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:89)");
		}
		/*
		 * Empty trailer: a single CRLF
		 */
		if (!trailerScanned && source.size() > 1)
		{
			if (source.peekUnsignedByte(0) == 0xD && source.peekUnsignedByte(1) == 0xA)
			{
				source.skip(2);
				trailerScanned = false;
				state = 0;
				return true;
			}
			trailerScanned = true;
		}

		/*
		 * Trailer was not empty. Read it once complete.
		 */
		int end = source.indexOf(crlfCrlf, scanOffset);
		if (end <= -1)
		{
			// Backs off 4 bytes so a delimiter split across reads is still found; a negative
			// offset is passed on as is.
			scanOffset = source.size() - 4;
			return false;
		}
		// Takes the trailer including its closing CRLF CRLF, e.g. end 10 reads 14 bytes.
		byte[] trailer = source.readBytes2(end + 4);
		scanOffset = 0;
		trailerScanned = false;
		state = STATE_HEADER;
		trailersTo.readTrailers(new OctoBuffer(trailer));

		return true;
	}

	private int parseChunkSize(OctoBuffer buffer, int available) throws DecodingException
	{
		String line = buffer.readString(available, "US-ASCII");
		try
		{
			// A chunk extension after ';' is dropped; a ';' at index 0 leaves the whole line,
			// which then fails to parse.
			int end = line.indexOf(';');
			String digits = line;
			if (end > 0)
			{
				digits = line.substring(0, end);
			}
			final int size = Integer.parseInt(digits.trim(), 16);
			if (size < 0)
			{
				throw new DecodingException("Chunk size cannot be negative: " + line);
			}
			return size;
		}
		catch (NumberFormatException e)
		{
			throw new DecodingException("Error parsing chunk size: " + line);
		}
	}
}
