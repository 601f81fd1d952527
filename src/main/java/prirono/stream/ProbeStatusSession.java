/*
 * Operation that sends a probestatus request over a session and writes the status reply into a
 * caller-supplied StatusSet. onStart registers it as a secondary listener and sends the request.
 * handleNode recognises the reply with isProbeStatus, writes it with writeProbeStatus and marks it
 * handled. A parse failure records a status-0 entry under the stream name and stops with 40099
 * instead of 40001.
 */
package prirono.stream;

import prirono.EvtOperation;
import prirono.client.ProtocolConstants;
import prirono.client.StatusSet;
import prirono.client.XmlReceiver;
import prirono.util.DecodingException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Requests the probe status from the SUA and writes the reply into a status set.
 */

public final class ProbeStatusSession extends EvtOperation implements XmlReceiver, ProtocolConstants {

    private SessionBase session;
    private final StatusSet reply;
    private final boolean logging;
    private final String streamName;

    /**
     * Also called by SessionBase.reportStatus with the reply attached to a session's problem.
     * Statuses in the reply are merged first; a Pushing entry is then added only for a
     * PushSession2.
     */
    public static void writeProbeStatus(final SessionBase session,
                                        final XmlNodeView xmlIn,
                                        final StatusSet dest) throws DecodingException
    {
        if (StatusSet.hasStatuses(xmlIn)) {
            dest.mergeFrom(new StatusSet(xmlIn));
        } // if
        if (session instanceof PushSession2) {
            int status = Integer.MAX_VALUE;
            if (session.getStartedAt() != -1L) {
                long openingTime = session.component.currentTime() - session.getStartedAt();
                // Example: a push session started 4000 ms ago gets 2 and one started 15000 ms ago
                // gets 0; with no start time the value stays Integer.MAX_VALUE unless a case below
                // replaces it.
                status = (openingTime <= 10000L) ? 2 : 0;
            } // if
            String description = xmlIn.getAttribute("userdescription", (String) null);
            String debug = null;
            // A reply without userdescription always yields status 0 plus a debug note, whatever
            // the session's age.
            if (description == null) {
                debug = "No userdescription in xml probe reply. ";
                status = 0;
                description = "No description available. ";
            } else if ((description.indexOf("Src:Ok") != -1) &&
                    (description.indexOf("Push:Ok") != -1) && (description.indexOf("Backend:Ok") != -1))
            {
                // Only when all three parts report Ok does the status become 4; otherwise the
                // age-based value from above is kept.
                status = 4;
            } // if
            dest.putStatusDebug("Pushing", description, status, debug);
        } // if
    } // writeProbeStatus


    public static boolean isProbeStatus(SessionBase session, final XmlNodeView msg)
    {
        return (msg.getAttribute("cmd", "").equals("status") &&
                (session instanceof PushSession2));
    } // isProbeStatus

    @Override
    public void handleNode(XmlNode xmlIn)
    {
        if (isStopped()) {
            // Shutdown, don't listen.
        } else if (isProbeStatus(session, xmlIn)) {
            try {
                writeProbeStatus(session, xmlIn, reply);
                // The mark makes SessionBase.handleNode stop offering this node to later listeners
                // and to its own status handling.
                xmlIn.setAttribute("hasBeenHandled", "true");
                stop(40001);
            } catch (DecodingException dex) {
                reply.putStatusDebug(streamName, "Internal probe parse error occurred. ", 0,
                        dex.toString());
                stop(40099);
            }
        } // if
    } // handleNode

    public ProbeStatusSession(SessionBase session, StatusSet reply, boolean logging, String streamName)
    {
        super(session.component);
        this.session = session;
        this.reply = reply;
        this.logging = logging;
        this.streamName = streamName;
        
    }

    @Override
    protected void onStart()
    {
        XmlNode xmlOut = new XmlNode("e");
        // Added as a secondary listener, so other receivers still see messages; the returned
        // release is run as a stop action.
        addStopAction(session.registerReceiver(this, false));
        xmlOut.setAttribute("cmd", "probestatus");
        if (!logging) {
            xmlOut.setAttribute("logsua", "false");
            xmlOut.setAttribute("logpm", "false");
        } // if
        session.sendToOwner(xmlOut);
    } // onStart

} // ProbeStatusSession
