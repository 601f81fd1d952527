package prirono.stream;

import prirono.ConnectingStream;
import prirono.PeerConnection;

public class PrepareSocketTask implements Runnable
{
	final OsaContext owner;

	/**
	 * On connect, the connection is attached first, then close, reader and timeout handlers are
	 * added.
	 */
	public void run()
	{
		if (connecting.isFinished())
		{
			OsaContext.log("Prepare socket is connected. ", 15, "josa2");
			final PeerConnection connection = connecting.getConnection();
			OsaContext.attachConnection(owner, connection);
			connection.addCloseHandler(new PrepareSocketCloseHandler(this, connection));
			// A one-element array lets the reader and timeout handlers share a started flag.
			final boolean[] started = new boolean[1];
			connection.addHandler(new PrepareSocketReader(this, started, connection));
			connection.addHandler(new PrepareSocketTimeout(this, timer, connection, started));
		}
		else
			OsaContext.log("Could not connect to prepare ipp: " + connecting.getError(), 15, "josa2");
	}

	PrepareSocketTask(OsaContext context, ConnectingStream connectingStream, prirono.util.Timer prepareTimer)
	{
		owner = context;
		connecting = connectingStream;
		timer = prepareTimer;
	}

	private final ConnectingStream connecting;
	private final prirono.util.Timer timer;
}
