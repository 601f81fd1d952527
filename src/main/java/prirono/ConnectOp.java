/*
 * Blocking connect run as an OpBlocking. execute makes a socket through the factory's owner and
 * connects it, returning NoReason or, on IOException, a 40100 reason. When shutdown begins, an
 * unfinished result closes any socket and passes the status on to the stream. A finished result
 * wraps the socket in a TcpChannel on the selector and hands it to the stream through onConnected.
 */
package prirono;

import java.io.IOException;

/**
 * Connects a stream to a TCP address: the connect blocks on the op's own thread, and the
 * connected socket is then registered with the selector and handed to the stream on its
 * component. A connect that fails ends the stream with code 40100 and the socket's error.
 */
public final class ConnectOp extends OpBlocking
{
	private final TcpSocketFactory factory;
	private final IpEndpoint local;
	private final TcpSelector selector;
	private final boolean reuseAddr;
	private final TcpAddress target;
	private final ConnectingStream stream;
	private ClientEndpoint socket;

	ConnectOp(
			final TcpSocketFactory factory,
			final SyncTSComponent context, final String label,
			final IpEndpoint local, final TcpSelector selector, final boolean reuseAddr,
			final TcpAddress target, final ConnectingStream stream)
	{
		super(context, label);
		this.factory = factory;
		this.local = local;
		this.selector = selector;
		this.reuseAddr = reuseAddr;
		this.target = target;
		this.stream = stream;
	}

	@Override
	protected Versioned execute()
	{
		ClientEndpoint s = null;
		try
		{
			s = factory.owner.newSocket(reuseAddr, local);
			s.connect(target.address);
			// socket is set only after connect succeeds, so onShutdownBegin finds null when the
			// connect failed.
			socket = s;
			return NoReason.INSTANCE;
		}
		catch (IOException ioe)
		{
			// s is still null when newSocket itself threw, and then there is nothing to close.
			if (s != null)
				s.close();
			Log2.log("Cannot connect to " + target + ": " + ioe, 15, "osf2tcp");
			return ReasonFactory.newReason(40100, "Cannot connect to " + target + ": " + ioe.getMessage());
		}
	}

	@Override
	protected void onShutdownBegin()
	{
		if (!isFinished())
		{
			if (socket != null)
				socket.close();
			stream.takeOverStatus(this, "connect");
			return;
		}
		final TcpChannel channel;
		try
		{
			channel = new TcpChannel(selector, socket, true);
		}
		catch (IOException ioe)
		{
			// If the channel cannot be built, the stream ends with code 40102 rather than the
			// connect's 40100.
			stream.shutdownWithDefault(40102);
			return;
		}
		stream.onConnected(null, channel);
	}
}
