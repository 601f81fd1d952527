/*
 * Operation that asks a PlaySession for time information. onStart sends probetime tagged with the
 * tracking id. handleTimeInfo, given incoming nodes, picks out the timeinfo reply with that id,
 * parses it and hands the result to the listener. setPid must be called with a non-null value
 * before start, or onStart fails.
 */
package prirono.stream;

import prirono.client.ProtocolConstants;
import prirono.client.problem.Problems;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.EvtOperation;
import prirono.util.AttributeParser;
import prirono.util.DecodingException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Requests time information for a play session and hands the parsed
 * reply to a listener.
 */

public final class TimeInfoSession extends EvtOperation implements ProtocolConstants {
    private String pid = null;
    private String trackingId;
    public boolean logging = false;
    private TimeInfoListener listener;
    private PlaySession session;


    /**
     * Returns true when it consumed the node, including after a parse failure. It returns false
     * for nodes it leaves to others: any node once stopped, nodes other than timeinfo, and replies
     * with another tid.
     */
    public boolean handleTimeInfo(XmlNode xmlIn)
    {
        if (isStopped() || !xmlIn.getAttribute("cmd", "").equals("timeinfo")) {
            return false;
        } else if (!xmlIn.getAttribute("tid", "").equals(trackingId)) {
            // Not for us
            return false;
        } else {
            // Marked before parsing, so the node counts as handled even if parsing fails.
            xmlIn.setAttribute("hasBeenHandled", "true");
            TimeInfo info;
            try {
                info = parseTimeInfo(xmlIn);
            } catch (DecodingException ex) {
                fail(Problems.protocolError("Could not parse timeinfo message: " + ex.getMessage()));
                stop(40099);
                return true;
            } // try

            session.logMessage("timeinfo: Got " + info, 15);
            // The operation stops before the listener is called, so the listener sees it already
            // stopped.
            stop(40001);
            listener.gotTimeInfo(info);
            return true;
        } // if
    } // handleTimeInfo


    @Override
    protected void onStart()
    {
        if (pid == null) {
            fail(Problems.localFailure("Pid of probetime must be set before calling start."));
        } else {
            XmlNode xmlOut = new XmlNode("e");
            xmlOut.setAttribute("cmd", "probetime");
            xmlOut.setAttribute("tid", trackingId);
            if (!logging) {
                xmlOut.setAttribute("logsua", "false");
                xmlOut.setAttribute("logpm", "false");
            }
            session.sendXml(xmlOut);
        } // if
    } // onStart

    protected static TimeInfo parseTimeInfo(XmlNode xmlIn) throws DecodingException
    {
        // A missing wallclock becomes -1. A VOD child selects on-demand time info; without one,
        // live time info is built from the whole node.
        long wallclockUnixTime = AttributeParser.lenientLong(xmlIn, "wallclock", -1L);
        XmlNodeView vod = xmlIn.getChildOr("VOD", (XmlNodeView) null);
        if (vod == null) {
            return new TimeInfoLive(wallclockUnixTime, xmlIn);
        } else {
            return new TimeInfoOnDemand(wallclockUnixTime, vod);
        } // if
    } // parseTimeInfo


    public TimeInfoSession(PlaySession session,
                           String trackingId,
                           TimeInfoListener listener)
    {
        super(session.component);
        this.session = session;
        this.trackingId = trackingId;
        this.listener = listener;
    } // TimeInfoSession


    protected void setPid(final String pid)
    {
        this.pid = pid;
    } // setPid

} // TimeInfoSession
