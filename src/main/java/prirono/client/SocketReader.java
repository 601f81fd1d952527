/*
 * Reacts to the socket becoming readable. It appends the available bytes to the session's read
 * buffer, then repeatedly takes one NUL-terminated string at a time, parses it as XML and hands it
 * to the session's exchange. A message that has not fully arrived is left in the buffer for the
 * next read.
 */
package prirono.client;

import prirono.Log2;
import prirono.ReadHandler;
import prirono.util.DecodingException;
import prirono.util.EndOfBufferException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

public class SocketReader implements ReadHandler {
	final SocketSession connection;

	@Override
	public void onReadable () {
		final int av = connection.socket.read(SocketSession.getReadBuffer(connection));
		// A result of -1 means end of stream; 0 means nothing new arrived.
		if (av == -1) {
			Log2.log("Got eof when reading from socket", 15, SocketSession.getName(connection));
			SocketSession.closeWithError(connection, 40103);
			return;
		}
		if (av == 0) {
			return;
		}
		while (!SocketSession.getReadBuffer(connection).isEmpty()) {
			// The buffer is not empty
			String xml;
			try {
				xml = SocketSession.getReadBuffer(connection).readCString();
			} catch (final EndOfBufferException e) {
				// An incomplete message stays buffered until more bytes come. Once more than
				// 1048576 bytes (1 MiB) pile up without a terminator, the connection is closed
				// instead of waiting.
				if (SocketSession.getReadBuffer(connection).size() > 1048576) {
					Log2.log("Xml document too large: " + SocketSession.getReadBuffer(connection).size(), 10, SocketSession.getName(connection));
					SocketSession.closeWithError(connection, 40099);
				}
				return;
			}
			final XmlNode inmsg;
			try {
				inmsg = XmlParser.parse(xml);
			} catch (final DecodingException e) {
				Log2.log("When parsing " + xml + " from socket: " + e, 15, SocketSession.getName(connection));
				// A single message that fails to parse closes the whole connection, so any
				// messages after it in the buffer are never delivered.
				SocketSession.closeWithError(connection, 40099);
				return;
			}
			if (connection.shouldLogSend(xml, inmsg)) {
			Log2.log("We received on socket:\n" + xml, 15, SocketSession.getName(connection));
			}
			SocketSession.getExchange(connection).deliver(inmsg);
		}
	}

	SocketReader (final SocketSession connection) {
		this.connection = connection;
	}
}
