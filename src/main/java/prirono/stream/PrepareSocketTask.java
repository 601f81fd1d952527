/*
 * Runs when the prepare connection attempt completes. On success it attaches the connection to the
 * OsaContext, registers a close handler and a reader, and starts a timeout; on failure it only
 * logs the stream status.
 */
package prirono.stream;

import prirono.ConnectingStream;
import prirono.PeerConnection;

public class PrepareSocketTask implements Runnable
{
	final OsaContext owner;

	public void run()
	{
		if (connecting.isConnected())
		{
			OsaContext.log("Prepare socket is connected. ", 15, "josa2");
			final PeerConnection connection = connecting.getConnection();
			OsaContext.attachConnection(owner, connection);
			connection.schedule(new PrepareSocketCloseHandler(this, connection));
			// A one-element array lets the reader and the timeout share one mutable started flag.
			final boolean[] started = new boolean[1];
			connection.addListener(new PrepareSocketReader(this, started, connection));
			// The timeout is run directly on this thread, right after the reader is registered.
			new PrepareSocketTimeout(this, timer, connection, started).run();
		}
		else
			OsaContext.log("Could not connect to prepare ipp: " + connecting.getStatus(), 15, "josa2");
	}

	PrepareSocketTask(OsaContext context, ConnectingStream connectingStream, prirono.util.OctoBuffer prepareTimer)
	{
		owner = context;
		connecting = connectingStream;
		timer = prepareTimer;
	}

	private final ConnectingStream connecting;
	private final prirono.util.OctoBuffer timer;
}
