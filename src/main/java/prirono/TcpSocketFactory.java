/*
 * Creates TCP listeners and connections: each call gets the component's TcpSelector through
 * getOrCreate with this factory, then submits a blocking operation to that selector's scheduler.
 * create builds the selector and returns null if it cannot.
 */
package prirono;

import java.io.IOException;

/**
 * Creates TCP listeners, connections and selectors.
 */
public final class TcpSocketFactory implements ConnectionFactory, ComponentFactory
{
	final SocketFactory owner;

	@Override
    public ConnectionHandle createConnection (final NetContext ctx, final TcpAddress addr)
	{
		final TcpSelector selector = socketFor(ctx);
		final ChannelReceiver cb = new ChannelReceiver(ctx, addr);

		if (selector == null)
		{
			// A null selector, which create returns when the selector cannot be built, fails the
			// receiver at once; the receiver is still returned, so the caller sees the failure
			// through it.
			cb.failWith(40102, "Cannot initialize socket system");
		}
		else
		{
			OpBlocking op2 = new ListenOp(this, ctx.component, "Listen " + addr.address, cb, selector, addr);
			selector.scheduler.submit(op2);
		}
		return cb;
	}

	@Override
	public void connectTo (final IpEndpoint endpoint, final boolean autoBlock,
			final TcpAddress localAddr, final ConnectingStream stream)
	{
		final TcpSelector selector = socketFor(stream.parent);

		if (selector == null)
		{
			stream.shutdownWithDefault(40102);
		}
		else
		{
			final ConnectOp op2 = new ConnectOp(
				this,
				selector.getOwner(),
				"Connect " + localAddr.address,
				endpoint,
				selector, autoBlock, localAddr, stream);
			ConnectingStream.connectWith(stream, op2);
			selector.scheduler.submit(op2);
		}
	}

	@Override
	public MessageTarget create (final SyncTSComponent scope)
	{
		try
		{
			return new TcpSelector(this, scope);
		}
		catch (IOException ioe)
		{
			Log2.log(ioe, "Cannot create selector", 10, "osf2tcp");
			return null;
		}
	}

	@Override
	public String toString()
	{
		return "TCPSocketFactory from " + owner;
	}

	private TcpSelector socketFor(final NetContext ctx)
	{
		// The cast relies on the component holding, under this factory, the object that create
		// built.
		return (TcpSelector) ctx.component.getOrCreate(this);
	}

	public TcpSocketFactory(SocketFactory sockets)
	{
		owner = sockets;
	}
}
