/*
 * Runs one session with the child client over a peer connection it is given. Starting it builds an
 * XmlSessionManager and a SocketSession as children, links each as the other's exchange, starts
 * both, and sets SessionListener as the manager's factory. The static accessors let
 * DalvikConnection reach the status service, the listener, the log receiver and the network-events
 * flag.
 */
package prirono.platform.android.dalvik;

import prirono.EvtOperation;
import prirono.PeerConnection;
import prirono.PortListener;
import prirono.SyncTSComponent;
import prirono.client.SocketSession;
import prirono.client.XmlSessionManager;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.Listener2;
import prirono.util.OctoBuffer;

public final class DalvikSession extends EvtOperation implements DalvikMarker {
	private NetworkStatusService statusService;
	private PortListener statusListener;
	private PeerConnection config;
	private Listener2 notifier;
	/**
	 * Stays false until an open message from the child sets it.
	 */
	private boolean sendNetworkEvents = false;
	private OctoLogMessageReceiver logReceiver;

	static PortListener getStatusListener(DalvikSession session) {
		return session.statusListener;
	}

	static void setSendNetworkEvents(DalvikSession session, boolean sendNetworkEvents) {
		session.sendNetworkEvents = sendNetworkEvents;
	}

	public DalvikSession(SyncTSComponent component, PeerConnection config, NetworkStatusService statusService, PortListener statusListener, Listener2 stopNotifier, OctoLogMessageReceiver logReceiver) {
		super(component);
		this.statusService = statusService;
		this.statusListener = statusListener;
		this.config = config;
		this.notifier = stopNotifier;
		this.logReceiver = logReceiver;

		// The config connection is attached at construction, before onStart runs.
		attach(config);
	}

	static NetworkStatusService getStatusService(DalvikSession session) {
		return session.statusService;
	}

	static boolean sendsNetworkEvents(DalvikSession session) {
		return session.sendNetworkEvents;
	}

	static OctoLogMessageReceiver getLogReceiver(DalvikSession session) {
		return session.logReceiver;
	}

	static Listener2 getNotifier(DalvikSession session) {
		return session.notifier;
	}

	@Override
	public void onStart() {
		XmlSessionManager xsm = new XmlSessionManager(false, component);
		addChild(xsm);

		SocketSession socketSession = new SocketSession(this.component, new OctoBuffer(), this.config, "dalviksc");
		addChild(socketSession);

		// Both exchanges are linked before either session starts.
		xsm.setExchange(socketSession);
		socketSession.setExchange(xsm);

		xsm.start();
		socketSession.start();

		this.config.schedule(new SessionEndTask(this, xsm));

		xsm.setFactory(new SessionListener(this));
	}
}
