/*
 * Pairs a configuration node with the session index it configures. Both are package-visible fields
 * fixed at construction.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * The part of a configuration that sets up one datagram transport: the node and the index of the
 * session it is for.
 */
public final class XmlNodeReader {
	final XmlNodeView node;
	final int sessionIndex;

	public XmlNodeReader(XmlNodeView node, int sessionIndex) {
		this.node = node;
		this.sessionIndex = sessionIndex;
	}

	@Override
	public String toString() {
		// Example: index 2 prints as "session 2 of " followed by the node's text.
		return "session " + sessionIndex + " of " + node;
	}
}
