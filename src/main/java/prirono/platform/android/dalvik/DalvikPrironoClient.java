/*
 * Drives the child client process from the component. On start it checks that the files were
 * copied, opens a StreamConnector on loopback and schedules ClientProcessStarter on it. That task
 * either attaches the connection and the process watcher or ends the client. A stop request goes
 * through StopTask, which fires the notifier and ends the client with a TerminalError 10 seconds
 * later. Each static helper forwards to one private field or one inherited method, so the
 * package's task classes can reach them.
 */
package prirono.platform.android.dalvik;

import java.io.File;

import prirono.EvtOperation;
import prirono.IntSequence;
import prirono.IpAddress;
import prirono.PortListener;
import prirono.ShutdownStatus;
import prirono.StreamConnector;
import prirono.SyncTSComponent;
import prirono.TaskScheduler;
import prirono.Versioned;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.Listener2;

public final class DalvikPrironoClient extends EvtOperation implements PrironoClientIntf {
	private StreamConnector transport;
	private final String dalvikDir;
	private final Runnable processStarter = new ClientProcessStarter(this);
	private Runnable completionHandler;
	private NetworkStatusService statusService;
	private Listener2 notifier;
	private int osaPort;
	private OctoLogMessageReceiver logReceiver;
	private final PortListener statusHandler = new OsaPortHandler(this);

	@Override
	public void signalAndStopMT(String currentThreadDesc) {
		// This may be called from any thread; the stop work runs later on the component through
		// StopTask.
		this.component.scheduleFromAnyThread(new StopTask(this, currentThreadDesc));
	}

	static void scheduleTask(DalvikPrironoClient client, long wait, Runnable r) {
		client.scheduleAfter(wait, r);
	}

	@Override
	protected void onStart() {
		File dalvikDir = new File(this.dalvikDir);
		// If the AllFilesCopied file is missing from the directory, the client fails with code
		// 40039 and no transport is created.
		if (!new File(dalvikDir, "AllFilesCopied").exists()) {
			fail(40039);
			return;
		}

		IntSequence ports = StreamConnector.createSequence(7137, 300, 20);
		this.transport = new StreamConnector(this.component.getContext(), IpAddress.loopback, ports, false, true);

		// The transport becomes a child before it starts. ClientProcessStarter, scheduled on it,
		// then checks whether it succeeded.
		addChild(this.transport);
		this.transport.start();

		this.transport.schedule(this.processStarter);
	}

	public DalvikPrironoClient(SyncTSComponent component, String dalvikDir, Runnable completionHandler, NetworkStatusService statusService, OctoLogMessageReceiver logReceiver) {
		super(component);
		this.dalvikDir = dalvikDir;
		this.completionHandler = completionHandler;
		this.statusService = statusService;
		this.notifier = new Listener2(true);
		this.logReceiver = logReceiver;
	}

	@Override
	public int status() {
		// Maps the state to 0 while active, 1 after success and 2 for any other end.
		if (isActive())
			return 0;

		if (succeeded()) {
			return 1;
		}

		return 2;
	}

	@Override
	public int getOsaPort() {
		return this.osaPort;
	}

	@Override
	public void registerCompletionHandler(Runnable completionHandler) {
		// The handler is scheduled on this operation, not stored; the completionHandler field
		// keeps the value given to the constructor.
		schedule(completionHandler);
	}

	static boolean connectTo(DalvikPrironoClient client, ShutdownStatus ss, String shutdownCause) {
		return client.takeOverStatus(ss, shutdownCause);
	}

	/**
	 * osaPort stays 0 until this is called.
	 */
	static void setOsaPort(DalvikPrironoClient client, int port) {
		client.osaPort = port;
	}

	static boolean connectWith(DalvikPrironoClient client, TaskScheduler scheduler) {
		return client.attach(scheduler);
	}

	static StreamConnector getTransport(DalvikPrironoClient client) {
		return client.transport;
	}

	static Runnable getCompletionHandler(DalvikPrironoClient client) {
		return client.completionHandler;
	}

	static Listener2 getNotifier(DalvikPrironoClient client) {
		return client.notifier;
	}

	static OctoLogMessageReceiver getLogReceiver(DalvikPrironoClient client) {
		return client.logReceiver;
	}

	static boolean handleConnection(DalvikPrironoClient client, TaskScheduler ts) {
		return client.addChild(ts);
	}

	static boolean bindPort(DalvikPrironoClient client, int portDelta) {
		return client.fail(portDelta);
	}

	static NetworkStatusService getStatusService(DalvikPrironoClient client) {
		return client.statusService;
	}

	static String getDalvikDir(DalvikPrironoClient client) {
		return client.dalvikDir;
	}

	static PortListener getStatusHandler(DalvikPrironoClient client) {
		return client.statusHandler;
	}

	static Runnable wrapTask(DalvikPrironoClient client, Versioned versioned) {
		return client.reasonAction(versioned);
	}
}
