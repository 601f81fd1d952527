/*
 * A channel receiver for a prefixed stream that can answer with the 2-byte prefix before passing
 * data to the base receiver. When the stream's flag is set, deliver either builds a buffer holding
 * the stream's own prefix or sends the given 2-byte buffer to the peer. replaceEndpoint rebuilds
 * the PrefixedStream when the first prefix or the inner endpoint changes.
 */
package prirono;

import prirono.util.OctoBuffer;

public class SocketPrefixStream extends ChannelReceiver {

	final PrefixedStream stream;
	private final int[] prefixes;

	final boolean sendsPrefix;

	@Override
	public void deliver(OctoBuffer source, PeerConnection con) {
		if (sendsPrefix) {
			// With no buffer, a new one holding stream.prefix is handed to the base receiver
			// rather than sent.
			if (source == null) {
				source = new OctoBuffer(2);
				source.writeShort(stream.prefix);
			} else {
				if (source.size() != 2) {
					Asserts.assertLogged(
							false,
							"prirono.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:227)");
				}

				// A short send closes the connection and skips delivery.
				if (con.send(source.sliceAll()) != 2) {
					Log2.log("Could not write 2 bytes of prefix response on "
							+ con, 12, "socksys");
					con.close();
					return;
				}
			}
		}

		super.deliver(source, con);
	}

	@Override
	public void replaceEndpoint(AttributeHolder newChild) {
		// Only the first entry is used, so the array must not be empty.
		int prefix = prefixes[0];
		// The address is reinstalled only on a change, and the stream's properties are kept.
		if (prefix != stream.prefix || !(newChild.equals(stream.inner))) {
					this.setAddress(new PrefixedStream((SpecNode) newChild, prefix, stream.properties));
		}

	}

	SocketPrefixStream(PrefixedStream wrapped, NetContext ctx, SpecNode base, int[] prefixArray) {
		super(ctx, base);
		stream = wrapped;
		prefixes = prefixArray;
		sendsPrefix = wrapped.hasFlag();
	}
}
