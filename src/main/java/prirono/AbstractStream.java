/*
 * Passes the parent context's component to ImmediateShutdown and keeps the parent along with the
 * address attributes; bindSpec later replaces these attributes with a wrapping spec.
 */
package prirono;

/**
 * A stream being set up to an address: a node of the context's component that knows the address
 * it stands for.
 */
public abstract class AbstractStream extends ImmediateShutdown implements ConnectionListener {
	public final NetContext parent;
	protected AttributeHolder attributes;

	protected AbstractStream(NetContext parent, SpecNode attributes) {
		super(parent.component);
		this.parent = parent;
		this.attributes = attributes;
	}

	/** Makes the stream stand for spec, an address wrapping the one it was built for. */
	final void bindSpec(SpecNode spec) {
		this.attributes = spec;
	}
}
