/*
 * Operation that opens a push session. onStart takes all of the session's xml input as primary
 * receiver, builds an open message from the session id, host, ingest options, app name and ingest
 * URL, and submits it through the session's scheduler as a PushOpenTask. handleNode stops with
 * 40001 on isopen, passes status updates to the session and logs anything else.
 */
package prirono.stream;

import prirono.client.ProtocolConstants;
import prirono.client.XmlReceiver;
import prirono.ExtendedLifecycle;
import prirono.EvtOperation;
import prirono.util.xml.XmlNode;

public final class PushSession extends EvtOperation implements XmlReceiver, ProtocolConstants {
    private PushSession2 session;

    @Override
    protected void onStart()
    {
        addStopAction(session.registerReceiver(this, true));
        XmlNode xmlOut = new XmlNode("e");
        xmlOut.setAttribute("cmd", "open");
        xmlOut.setAttribute("type", "push");
        xmlOut.setAttribute("unexpandedoctolink", session.sessionId);
        xmlOut.setAttribute("url", session.host);

        XmlNode ingestNode = new XmlNode("ingest");
        // The ingest child is always added, and stays empty when there are no options.
        if (session.options != null && !session.options.isEmpty()) {
            ingestNode.putAttributes(session.options);
        } // if
        xmlOut.addChild(ingestNode);

        if (session.appName != null && session.appName.length() != 0) {
            xmlOut.setAttribute("ppsw", session.appName);
        } // if

        if (session.ingestUrl != null) {
            xmlOut.setAttribute("localput", session.ingestUrl);
            xmlOut.setAttribute("pm.embed", session.ingestUrl);
        } // if

        ExtendedLifecycle task = session.scheduleTask(new PushOpenTask(this, xmlOut));
        // A null task means no monitor was set and the open message has already been sent.
        if (task != null) addDependent(task);
    } // onStart


    @Override
    public void handleNode(XmlNode xmlIn)
    {
        if (isStopped()) {
            // Readers have been shut down.
        } else {
            String cmd = xmlIn.getAttribute("cmd", "");
            if (cmd.equals("isopen")) {
                OsaLog.log("Push session is open.", 15, session.logTag);
                stop(40001);
            } else if (session.handleStatusUpdate(xmlIn)) {
            } else {
                OsaLog.log("Got cmd " + cmd + " while waiting for isopen", 15, session.logTag);
            } // if
        } // if
    } // handleNode


    public PushSession(PushSession2 session)
    {
        super(session.component);
        this.session = session;
    } // PushSession


    static PushSession2 getSession(PushSession from)
    {
        return from.session;
    } // getSession
} // PushSession
