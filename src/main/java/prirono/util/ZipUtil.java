/*
 * Inflates gzip content by streaming the buffer's cursor through GZIPInputStream in 4096-byte
 * chunks, checking the limit before each chunk is written.
 */
package prirono.util;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Gzip helpers.
 */
public final class ZipUtil {
	/** The gunzipped content of the buffer; more than maxSize bytes is an error. */
	public static OctoBuffer unzip(OctoBuffer zipped, int maxSize) throws IOException {
		final GZIPInputStream in = new GZIPInputStream(zipped.newCursor());
		try {
			final OctoBuffer out = new OctoBuffer();
			final byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk, 0, chunk.length)) > 0; ) {
				// With maxSize 5000 and 4096 bytes held, a further 1000 bytes would make 5096, so
				// it throws before writing them.
				if (out.size() + n > maxSize)
					throw new IOException("Unzipped data larger than " + maxSize + " bytes");
				out.write(chunk, 0, n);
			}
			return out;
		} finally {
			// Closing in finally releases the inflater even when the size check throws.
			in.close();
		}
	}
}
