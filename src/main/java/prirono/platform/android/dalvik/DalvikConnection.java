/*
 * Handles XML messages from the child client over the session socket. An open message supplies the
 * osaport, which goes to the session's status listener, and it may ask for network events. If it
 * does and a status service exists, the connection subscribes and sends the current network status
 * at once. Later status changes are sent as nwstatus elements through StatusSendTask.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.client.XmlSessionBase;
import prirono.util.AttributeParser;
import prirono.util.DecodingException;
import prirono.util.Listener2;
import prirono.util.xml.XmlNode;

public final class DalvikConnection extends XmlSessionBase implements NetworkEventListener, ProtocolConstants {
	final DalvikSession owner;

	/**
	 * Builds one e element with cmd nwstatus and the four status fields; StatusSendTask reuses it
	 * for later changes.
	 */
	protected XmlNode buildStatusNode(NetworkStatus status) {
		XmlNode result = new XmlNode("e");
		result.setAttribute("cmd", "nwstatus");
		result.setAttribute("state", status.state);
		result.setAttribute("detailedstate", status.detailedstate);
		result.setAttribute("type", status.type);
		result.setAttribute("subtype", status.subtype);
		return result;
	}

	public DalvikConnection(DalvikSession owner, SyncTSComponent component, Listener2 stopNotifier) {
		super(component);
		this.owner = owner;
		stopNotifier.add(new ConnectionStopListener(this));
	}

	@Override
	protected void handleNode(XmlNode node) throws DecodingException {
		String cmd = node.getAttribute("cmd", "");
		if ("open".equals(cmd)) {
			int osaPort;
			try {
				osaPort = AttributeParser.requireInt(node, "osaport");
				DalvikSession.getStatusListener(this.owner).onPort(osaPort);
				DalvikSession.setSendNetworkEvents(this.owner, AttributeParser.booleanAttr(node, "sendnwevents", false));
			} catch (DecodingException e) {
				if (DalvikSession.getLogReceiver(this.owner) != null) {
					DalvikSession.getLogReceiver(this.owner).log("dalviksc", "Error parsing open msg: " + node);
				}
				return;
			}

			if ((DalvikSession.sendsNetworkEvents(this.owner)) && (DalvikSession.getStatusService(this.owner) != null)) {
				DalvikSession.getStatusService(this.owner).addListener(this);
				send(buildStatusNode(DalvikSession.getStatusService(this.owner).getNetworkStatus()));
			}
		} else {
			if (DalvikSession.getLogReceiver(this.owner) != null) {
				DalvikSession.getLogReceiver(this.owner).log("dalviksc", "Received unknown cmd: " + cmd);
			}
		}
	}

	@Override
	public void newStatus(NetworkStatus networkStatus) {
		// Listener callbacks may arrive on any thread. The send is moved onto the component and is
		// skipped once the connection is done.
		if (!isDone())
			component.scheduleFromAnyThread(new StatusSendTask(this, networkStatus));
	}
}
