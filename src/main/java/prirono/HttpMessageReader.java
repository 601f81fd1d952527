package prirono;

import prirono.util.DecodingException;
import prirono.util.OctoBuffer;

/**
 * Parses an HTTP header, then acts as/opens an inputstream to its body.
 *
 * Usage is like this:
 *   while (!endThisThread) {
 *     read from socket into buffer
 *     header = msg.readHeader() // will return non-null if a new header has been received
 *     do {
 *        read from msg.body
 *     } while (end of body not reached)
 *   }
 */
public final class HttpMessageReader {

   /**
    * @param isClient 'true' if request headers are parsed, 'false' if response headers are parsed.
    * @param maxHeaderSize the largest header size accepted before a DecodingException is thrown
    */
   public HttpMessageReader(final OctoBuffer buffer, final boolean isClient, final int maxHeaderSize) {
      // A true isClient makes readHeader build HttpRequestHeader objects; false makes it build
      // HttpResponseHeader objects.
      this.isClient = isClient;
      this.buffer = buffer;
      this.maxHeaderSize = maxHeaderSize;
      this.bodyReader = new HttpChunkReader(buffer);
   }

   /**
    * Indicates whether or not a body has been associated with this instance yet.
    */
   public int getState() {
      return state;
   }

   private static final byte[] HEADER_END = new byte[] { '\r', '\n', '\r', '\n' };

   private final boolean isClient;
   private final OctoBuffer buffer;
   private HttpHeader message;
   /**
    * The state only leaves 0 in configureBodyState, and readBody sets it back to 0 once the body
    * has ended.
    */
   private int state = 0; // 0: reading header, 1: reading bounded body, 2: reading 1st chunk header, 3: reading
                          // continued chunks, 4: streaming (no content length, no chunking)
   private final int maxHeaderSize;

   private int bytesRead = 0;
   private long contentLength = -1;

   private int scanOffset = 0;
   private final HttpChunkReader bodyReader;

   /**
    * Parse the header as soon as we see its end
    * @param headRequest true if we handle a HEAD request
    * @return null while we don't have the entire header, or when a body has already been associated with this instance
    */
   public HttpHeader readHeader(final boolean headRequest) throws DecodingException, HttpException {
      HttpHeader ret = null;
      if (state == 0) {
         // The search resumes near where the last failed scan stopped, so a large partial header
         // is not rescanned from the start on every call.
         final int endIdx = buffer.indexOf(HEADER_END, scanOffset);
         if (endIdx > -1) {
            // The offset is cleared before the next message, because the following header begins
            // at the front of the buffer.
            scanOffset = 0;
            // The +4 consumes the blank-line terminator together with the header, so the body
            // starts right after it.
            final byte[] res = buffer.readBytes2(endIdx+4);

            message = isClient ? new HttpRequestHeader(res) : new HttpResponseHeader(res);
            configureBodyState(message, headRequest);

            ret = message;
         } else {
            // The last three bytes are kept in the next scan, because a terminator may be split
            // across reads. For example, with 10 bytes buffered the next scan starts at offset 6.
            scanOffset = Math.max(buffer.size() - HEADER_END.length, 0);
            // The size check runs only while no terminator has been found, so a complete header
            // longer than maxHeaderSize is still accepted.
            if (scanOffset > maxHeaderSize) throw new DecodingException("Header too large (" + scanOffset + " bytes)");
         }
      }

      return ret;
   }

   /**
    * If the state is not 0 (see method getState()) then there is actually some content to read by calling this
    * method.
    *
    * @param max can fall short of amount "buffered" in case we have been reading a limited number of bytes. In
    *            that case this method will return -1 when enough bytes have been read!
    * @return The number of bytes read, or -1 at the end of the body
    */
   public int readBody(final OctoBuffer target, int max) throws DecodingException {

      if (max < 0) {
         Asserts.assertLogged(false, "prirono.http.HttpMessageReader.java(HttpMessageReader.java:145)");
      }

      int ret = 0;
      switch (state) {

         case 0:
            break;

         case 1:
            ret = target.transferFrom(buffer, max);
            break;

         case 2:
            // Falls through on purpose. The first call moves to state 3 and reads a chunk in the
            // same call.
            state = 3; // continue with chunk reading
         case 3:
            ret = bodyReader.read(target, max,message);
            if (ret == -1) {
               state = 0;
            }
            break;

         case 4:
            // When the whole Content-Length has been delivered, this returns -1 and resets so the
            // next header can be read.
            if(contentLength == bytesRead) {
               ret = -1;
               state = 0;
               bytesRead = 0;
               break;
            }
            // The remaining count is computed in place and contentLength is then restored. For
            // example, with length 100, 60 already read and max 50, at most 40 bytes are
            // transferred.
            contentLength -= bytesRead;
            max = (int)Math.min(contentLength, max);
            contentLength += bytesRead;
            ret = target.transferFrom(buffer, max);
            bytesRead += ret;
            break;
      }

      return ret;
   }

   private void configureBodyState(final HttpHeader header, final boolean headRequest) {

      contentLength = header.getContentLength();

      if (headRequest) {
         // HEAD requests may report a non-zero content-length and still not send content
         contentLength = 0;
      } else if (contentLength == -1) {
         // no content length specified. Now we check if one of the
         // cases where a message is always empty and not chunked applies.
         if (isClient) {
            // parsing a request:
            if (!header.isChunked()) {
               // a request without length and without chunking is taken to be empty
               contentLength = 0;
            }
         } else {
            // parsing a response: 1xx and 304 responses have no body
            final int code = ((HttpResponseHeader)header).getStatusCode();
            if ((code >= 100 && code < 200) || code == 304) {
               contentLength = 0;
            }
         }
      }

      // A zero length leaves the state at 0, so readBody returns 0 and the next header can be read
      // right away.
      if (contentLength != 0) {
         if (header.isChunked()) {
            state = 2;
         } else if (contentLength > 0) {
            state = 4;
         } else {
            // State 1 is reached only when the length is still negative, which happens for a
            // response with no length and no chunking. Such a body is read as far as max allows.
            state = 1;
         }
      }
   }
}
