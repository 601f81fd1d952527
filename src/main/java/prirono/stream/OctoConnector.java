/*
 * Brings up a connection to a launched client. launchSystem asks the launcher to start the client
 * with a ConnectorImpl callback, and connectTo opens a TCP session whose completion ConnectTask
 * handles. handleHandshake then either wires an XmlSessionManager to the handshake session and
 * informs the OsaContext, or shuts down with a problem. Failed connects are retried up to three
 * times a second apart, then the client is relaunched up to three times, then the connector shuts
 * down. The launching and connecting flags make new attempts be skipped while one is marked in
 * progress, and the static helpers let the package's task classes read and change this private
 * state.
 */
package prirono.stream;

import prirono.ConnectingStream;
import prirono.IpAddress;
import prirono.IpEndpoint;
import prirono.ShutdownGroup;
import prirono.SyncTSComponent;
import prirono.TaskScheduler;
import prirono.TcpAddress;
import prirono.client.SocketSession;
import prirono.client.XmlSessionManager;
import prirono.client.problem.Problems;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.DecodingException;
import prirono.util.xml.XmlNode;

public final class OctoConnector extends ShutdownGroup
{
	/**
	 * May be null; progress is then neither counted nor reported.
	 */
	protected ProgressListener progressListener;
	private int launchRetries = 0;
	/**
	 * Reset on every relaunch, so each launch gets its own three reconnect attempts.
	 */
	private int connectRetries = 0;
	private boolean launching = false;
	private boolean connecting = false;
	private XmlSessionManager client = null;
	private SocketSession handshake = null;
	/**
	 * Set only when the client answers with prirono-deny; read through isDenied.
	 */
	private boolean denied = false;
	/**
	 * Cycles through 10, 20, ..., 1000 as reportProgress is called; 1000 also means finished to
	 * endProgress.
	 */
	private int progressValue = 0;
	private PrironoLauncher launcher;
	private final OsaContext system;

	/**
	 * Returns true only when a new launch was started. The launching flag stays true until cleared
	 * through setLaunching.
	 */
	private boolean launchSystem()
	{
		boolean started = false;
		OsaContext.log("OctoSystem: setting up prirono system.", 15, "scon");
		if (launching)
			OsaContext.log("The launcher is currently launching.", 15, "scon");
		else if (connecting)
			OsaContext.log("We are currently trying to make a connection to the client.", 15, "scon");
		else if (isConnected())
			OsaContext.log("We have a working connection already.", 15, "scon");
		else
		{
			launching = true;
			launcher.launchPrironoClient(new ConnectorImpl(this));
			started = true;
		}
		return started;
	}

	public OctoConnector(SyncTSComponent syncts, PrironoLauncher prironoLauncher, OsaContext context)
	{
		super(syncts);
		launcher = prironoLauncher;
		system = context;
	}

	/**
	 * The handshake field must already be set, because the accept branch wires it to the new
	 * manager. Progress is ended first, whatever the reply.
	 */
	private void handleHandshake(XmlNode node)
	{
		endProgress();
		if (node.name().equals("prirono-accept"))
		{
			client = new XmlSessionManager(false, sync);
			// Each side is given the other as its exchange before the manager starts, so traffic
			// flows both ways from the first message.
			client.setExchange(handshake);
			handshake.setExchange(client);
			client.start();
			connecting = false;
			// Null when the accept reply has no authid attribute.
			String authId = node.getAttribute("authid", (String) null);
			system.onConnected(client, authId);
		}
		else if (node.name().equals("prirono-deny"))
		{
			denied = true;
			// A deny carrying a problem child reports that problem; a bare deny is treated as a
			// version mismatch.
			if (node.hasChild("problem"))
				reportFailure(prirono.client.problem.Problem.fromXmlNode(node, false));
			else
				reportFailure(Problems.versionMismatch());
		}
		else
			reportFailure(Problems.protocolError("Expected handshake reply but got: " + node.serialize()));
	}

	/**
	 * Example: after 100 calls the value is 1000, and the 101st call resets it to 0 and then adds
	 * 10, so the listener sees 10 again.
	 */
	private void reportProgress()
	{
		if (progressListener != null)
		{
			if (progressValue == 1000)
				progressValue = 0;
			progressValue += 10;
			OsaContext.log("progress " + progressValue, 15, "scon");
			progressListener.gotProgress(progressValue);
		}
	}

	/**
	 * Ignored after shutdown. Worst case from a failed first connect: three reconnects, a
	 * relaunch, three more reconnects, and so on until three relaunches are used up; the next
	 * failure reports a connect failure.
	 */
	private void retryLaunch()
	{
		if (!isShutDown())
		{
			reportProgress();
			connectRetries = 0;
			if (launchRetries < 3)
			{
				launchRetries++;
				OsaContext.log("Trying to re-launsh and connect in 1000 millis.", 15, "scon");
				sync.scheduleAfter(1000L, new RelaunchTask(this));
			}
			else
			{
				endProgress();
				connecting = false;
				reportFailure(Problems.connectFailure("Socket connection shut down and could not be re-established."));
			}
		}
	}

	/**
	 * Reconnects to the same exchange and param; once three reconnects are spent, it falls back to
	 * a relaunch.
	 */
	private void retryConnect(final String exchange, final int param)
	{
		if (!isShutDown())
		{
			reportProgress();
			if (connectRetries < 3)
			{
				connectRetries++;
				OsaContext.log("Trying to re-connect in 1000 millis.", 15, "scon");
				sync.scheduleAfter(1000L, new ReconnectTask(this, exchange, param));
			}
			else
				retryLaunch();
		}
	}

	/**
	 * Skips the attempt if already connected, if a handshake is still active, or if a connection
	 * is already marked in progress.
	 */
	private void connectTo(final String exchange, final int param)
	{
		if (isConnected())
			OsaContext.log("We already have a working connection.", 15, "scon");
		else if (handshake != null && handshake.isActive())
			OsaContext.log("We are already waiting for the handshake reply.", 15, "scon");
		else if (connecting)
			OsaContext.log("We are already in the process of making connection.", 15, "scon");
		else
		{
			reportProgress();
			OsaContext.log("Making new connection.", 15, "scon");
			OsaContext.log("Tries to connect to " + exchange + ":" + param, 15, "scon");
			// Set before the address is parsed and left set; it is cleared by handshake
			// acceptance, by retryLaunch giving up, or through setConnecting.
			connecting = true;
			IpAddress address;
			try
			{
				address = new IpAddress(exchange);
			}
			catch (DecodingException ex)
			{
				reportFailure(Problems.parseError("unparsable address was '" + exchange + "' (" + ex + ")"));
				return;
			}
			// Opening is asynchronous. ConnectTask receives the same exchange and param so it can
			// retry the same endpoint.
			ConnectingStream stream = new TcpAddress(new IpEndpoint(address, param)).openSession(sync);
			stream.whenDone(new ConnectTask(this, stream, exchange, param));
		}
	}

	/**
	 * Static package-level access to private state and methods, used by the helper task classes.
	 */
	static boolean connectWith(OctoConnector connector, TaskScheduler child)
	{
		return connector.attachChild(child);
	}

	static SocketSession getHandshake(OctoConnector connector)
	{
		return connector.handshake;
	}

	static void setLaunching(OctoConnector connector, boolean value)
	{
		connector.launching = value;
	}

	static void connectToOf(OctoConnector connector, String host, int port)
	{
		connector.connectTo(host, port);
	}

	/**
	 * Sends a final 1000 only if progress was started and has not just reached 1000; progressValue
	 * itself is left unchanged.
	 */
	private void endProgress()
	{
		if (progressListener != null && progressValue != 0 && progressValue != 1000)
		{
			OsaContext.log("ending progress.", 15, "scon");
			progressListener.gotProgress(1000);
		}
	}

	static void retryConnectOf(OctoConnector connector, String host, int port)
	{
		connector.retryConnect(host, port);
	}

	/** The connector ends with the problem; the system is told through its close handler. */
	private void reportFailure(prirono.client.problem.Problem problem)
	{
		shutdownWithReason(problem);
	}

	/**
	 * Connected means a session manager exists and reports itself active; a manager that has
	 * stopped counts as disconnected.
	 */
	public boolean isConnected()
	{
		return client != null && client.isActive();
	}

	/**
	 * Clears both retry counters before launching; the launch result is discarded.
	 */
	public void start()
	{
		launchRetries = 0;
		connectRetries = 0;
		launchSystem();
	}

	public boolean isDenied()
	{
		return denied;
	}

	static void setHandshake(OctoConnector connector, SocketSession session)
	{
		connector.handshake = session;
	}

	static void setConnecting(OctoConnector connector, boolean value)
	{
		connector.connecting = value;
	}

	static void reportProgressOf(OctoConnector connector)
	{
		connector.reportProgress();
	}

	static void handleHandshakeOf(OctoConnector connector, XmlNode node)
	{
		connector.handleHandshake(node);
	}

	static void retryLaunchOf(OctoConnector connector)
	{
		connector.retryLaunch();
	}

	static XmlSessionManager getClient(OctoConnector connector)
	{
		return connector.client;
	}

	static boolean launchOf(OctoConnector connector)
	{
		return connector.launchSystem();
	}
}
