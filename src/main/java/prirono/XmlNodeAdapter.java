/*
 * Holds the transport settings it was created with and names them in its text form.
 */
package prirono;

/**
 * The Java datagram transport, set up from its configuration.
 */
public final class XmlNodeAdapter implements IoBridge {
	private final XmlNodeReader config;

	public XmlNodeAdapter(XmlNodeReader config) {
		this.config = config;
	}

	@Override
	public String toString() {
		return "Java datagrams for " + config;
	}
}
