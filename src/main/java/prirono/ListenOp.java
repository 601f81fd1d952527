package prirono;

import java.io.IOException;

/**
 * Listen for new sockets from the given address.
 */
public class ListenOp extends OpBlocking
{
	ListeningSocket server;
	final TcpSocketFactory factory;
	private final ChannelReceiver callback;
	private final TcpSelector socketSystem;
	private final TcpAddress request;

	ListenOp(
			final TcpSocketFactory factory,
			final SyncTSComponent context, final String label,
			final ChannelReceiver callback, final TcpSelector selector, final TcpAddress request)
	{
		super(context, label);
		this.factory = factory;
		this.callback = callback;
		this.socketSystem = selector;
		this.request = request;
		
		// The receiver is watched from construction, before the op starts: the op ends if it does.
		attachAndWatch(callback);
	}

	@Override
	protected Versioned execute()
	{
		try
		{
			// Instantiate the socket.
			server = socketSystem.createListeningSocket(request.address, request.reuseAddr);
		}
		catch (IOException ioe)
		{
			Log2.log(ioe, "Cannot listen on " + request, 15, "osf2tcp");
			return ReasonFactory.newReason(40102, ioe.getMessage());
		}
		
		return NoReason.INSTANCE;
	}
	
	@Override
	protected void onShutdownBegin()
	{
		// The success path below depends on server having been set by execute.
		if (!isFinished())
		{
			// Close the server socket if one was created.
			if (server != null)
			{
				server.onResult(getChildStatus());
			}

			// The receiver is closed with this op as the cause, so listeners learn the listen
			// ended.
			callback.takeOverStatus(this, "listener");
			return;
		}
		
		// Report the actual address if it differs from the requested one.
		final IpEndpoint target = server.getAddress();
		// Requesting port 0 is one case where the bound address differs from the request.
		if (!target.sameAs(request.address))
			callback.setAddress(new TcpAddress(target));
		
		final ListenAcceptor acceptor = new ListenAcceptor(this, callback);
		
		// Register callback.
		callback.applyListener(server);
		callback.open();

		// Start listening.
		server.setAcceptHandler(acceptor);
	}
}
