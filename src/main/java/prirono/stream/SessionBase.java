/*
 * Base for sessions that speak the xml protocol over one XmlSession: outgoing nodes go through
 * sendToOwner, and every incoming node enters handleNode. From there a node goes to a single
 * primary receiver or to a set of listeners, then to status-update handling and finally to the
 * subclass hook handleOther. The session stops with its connection and has a SessionCleanup stop
 * action. Subclasses define isOpen; runPendingActions notes the first time the session is seen
 * open and drains queued actions, reportStatus turns the state into StatusSet entries, and
 * scheduleTask runs work through an optional TaskScheduler.
 */
package prirono.stream;

import prirono.client.ProtocolConstants;
import prirono.client.MessageHandler;
import prirono.client.StatusSet;
import prirono.client.XmlReceiver;
import prirono.client.XmlSession;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemItem;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MapSet;
import prirono.collect.util.RingList;
import prirono.ExtendedLifecycle;
import prirono.ProgressListener;
import prirono.SyncTSComponent;
import prirono.EvtOperation;
import prirono.util.AttributeParser;
import prirono.util.DecodingException;
import prirono.util.StringBufferWriter;
import prirono.util.StringUtils;
import prirono.util.TaskScheduler;
import prirono.util.xml.XmlNode;

/**
 * Common base for sessions that talk the xml protocol with the SUA.
 * Keeps a set of tasks that are run once the session is open.
 */

public abstract class SessionBase extends EvtOperation implements XmlReceiver, ProtocolConstants, SessionControl {

    /**
     * -1 until runPendingActions first runs while the session is open; ProbeStatusSession measures
     * the session's age from it.
     */
    private long startedAt = -1L;
    private final HashMap attributes = new HashMap();
    /**
     * When non-null, this primary receiver gets every incoming node and the listeners are
     * bypassed.
     */
    private XmlReceiver receiver = null;
    private RingList pendingActions;
    /**
     * Optional; without it scheduleTask runs tasks at once in the caller's thread.
     */
    private TaskScheduler monitor;
    protected final String streamName;
    private final XmlSession connection;
    private MapSet listeners;
    // Tag used for log messages.
    protected final String logTag;
    public ProgressListener progressListener;


    /**
     * Turns a problem into a short user-facing text. The cases are checked in a fixed order and
     * the first match wins; null yields null. Example: a problem with both changes and notfound
     * gives the changes text, since that case comes first.
     */
    private static String describeProblem(final Problem problem, final String streamName)
    {
        String result;
        if (problem == null) {
            result = null;
        } else if (problem.has("changes")) {
            result = "Applying changes (Error " + problem.errno + ")";
        } else if (problem.has("notfound")) {
            result = (streamName == null) ?
                    "Stream not found in Prirono system. " :
                    ("Stream " + streamName + " not found in Prirono system.");
        } else if (problem.has("link") && problem.has("parseerr") && problem.has("pushoptions")) {
            // Push options failure, link parse error.
            result = (problem.getText() == null) ? "Ingest option error. " : problem.getText();
        } else if (problem.has("ingestoptions")) {
            // isSet records whether onurl or unknown added text; when both are present, both
            // sentences appear.
            boolean isSet = false;
            StringBufferWriter writer = new StringBufferWriter();
            if (problem.has("onurl")) {
                writer.appendString("Ingest options are not allowed on the source URL");
                ProblemItem badOption = problem.getItem("onurl");
                if (badOption != null) {
                    writer.appendString(": ");
                    writer.appendString(StringUtils.formatArray(badOption.args));
                } // if
                writer.appendString(". ");
                isSet = true;
            } // if
            if (problem.has("unknown")) {
                writer.appendString("Unknown ingest options");
                ProblemItem badOption = problem.getItem("unknown");
                if (badOption != null) {
                    writer.appendString(": ");
                    writer.appendString(StringUtils.formatArray(badOption.args));
                } // if
                writer.appendString(". ");
                isSet = true;
            } // if
            if (!isSet) {
                writer.appendString("Ingest option error");
            } // if
            result = writer.toString();
        } else {
            result = "Error " + problem.errno + ". ";
        } // if
        return result;
    } // describeProblem


    public abstract boolean isOpen();

    /**
     * Does nothing until isOpen is true.
     */
    protected final void runPendingActions()
    {
        if (!isOpen()) {
            ;
        } else {
            // startedAt is taken on the first open call even when no actions are queued.
            if (startedAt == -1L) {
                startedAt = component.currentTime();
            } // if
            if (pendingActions == null || pendingActions.isEmpty()) {
                return;
            } // if
            RingList pending = pendingActions;
            // The field is cleared before the actions run, so each queued action runs once and a
            // nested call from an action finds nothing to run.
            pendingActions = null;
            // Run actions in the same thread as the caller.
            for (int i = 0; i < pending.size(); i++) {
                ((Runnable) pending.get(i)).run();
            } // for
        } // if
    } // runPendingActions

    /**
     * Adds session-id and one entry under tag: 0 when not started or stopped, 2 while started but
     * not open, 4 when open. The problem is returned only when the session stopped with a problem
     * that has neither a probe reply attached nor a description item; otherwise the result is
     * null.
     */
    protected final prirono.client.problem.Problem reportStatus(final StatusSet statusSet, final String tag)
    {
        statusSet.putData("session-id", getSessionId());
        if (!isStarted()) {
            statusSet.putStatusDebug(tag, "Not started. ", 0,
                    "Session " + getSessionId() + " is not started. ");
        } else if (isStopped()) {
            prirono.client.problem.Problem problem =
            prirono.client.problem.Problem.fromSourceOptional(this, false);
            if (problem == null) {
                statusSet.putStatusDebug(tag, "No description available. ", 0,
                        "Session " + getSessionId() + " is closed without a problem.");
            } else if (problem.getAttached() != null && ProbeStatusSession.isProbeStatus(this, problem.getAttached())) {
                try {
                    ProbeStatusSession.writeProbeStatus(this, problem.getAttached(), statusSet);
                    // For the tag BCC Setup, an extra status-4 entry is added after the probe
                    // reply has been written.
                    if(tag.equals("BCC Setup")) {
                       statusSet.putStatusDebug( tag, null, 4, null);
                    }
                } catch (DecodingException dex) {
                    statusSet.putStatusDebug(tag, "Internal probe parse error occurred. ", 0,
                            dex.toString());
                } // try 
            } else if (problem.has("description")) {
                // The first argument of the description item is shown, with a fallback text when
                // it is missing.
                statusSet.putStatusDebug(tag, problem.getItem("description").getArg(0, "No description available. "), 0,
                        "Session shut down with: " + problem.toString());
            } else {
                statusSet.putStatusDebug(tag, describeProblem(problem, streamName), 0,
                        "Session is shut down without description in problem: " + problem.toString());
                return problem;
            } // if
        } else if(!isOpen()) {
            statusSet.putStatusDebug(tag, "Starting up. ", 2,
                    "Session " + getSessionId() + " is waiting for isopen. ");
        } else {
            statusSet.putStatusDebug(tag, null, 4,
                    "Session " + getSessionId() + " is open. ");
        } // 
        return null;
    } // reportStatus

    protected final ExtendedLifecycle scheduleTask(Runnable task)
    {
        // Without a monitor the task runs now and null is returned, so callers skip addDependent.
        if (monitor == null) {
            task.run();
            return null;
        } // if
        return monitor.submit(task);
    } // scheduleTask


    public SessionBase(String unexpandedoctolink,
                       SyncTSComponent owner,
                       XmlSession connection,
                       String logTag)
    {
        super(owner);
        int prefixLen = 0;
        if (unexpandedoctolink.toLowerCase().startsWith("prirono://")) {
            prefixLen = "prirono://".length();
        } // if
        int trail = unexpandedoctolink.indexOf("?");
        if (prefixLen == 0 && trail == -1) {
            streamName = unexpandedoctolink;
        } else if (trail == -1) {
            streamName = unexpandedoctolink.substring(prefixLen);
        } else {
            streamName = unexpandedoctolink.substring(prefixLen, trail);
        } // if
        this.connection = connection;
        // So we get stopped when the connection dies.
        stopWith(this.connection);
        this.listeners = new MapSet();
        this.connection.setExchange(this);
        this.logTag = logTag;
        addStopAction(new SessionCleanup(this));
    } // SessionBase


    /**
     * Builds an octolink from the given link and options.
     *
     * @param unexpandedoctolink the original octolink
     * @param options extra option to add to the octolink
     * @return an unexpanded octolink with options added
     */
    protected final String buildUrl(String unexpandedoctolink,
                                    final MapCollection options)
    {
        String result;
        String header;
        if (unexpandedoctolink.toLowerCase().startsWith("prirono://")) {
            header = "";
        } else {
            header = "prirono://";
        } // if
        if (options == null || options.isEmpty()) {
            result = header + unexpandedoctolink;
        } else {
            String extend = null;
            // extend stays null when the link has no query, so the first option opens one with ?;
            // otherwise it starts as the separator the link still needs.
            if (unexpandedoctolink.indexOf("?") != -1) {
                String last = unexpandedoctolink;
                if (last.endsWith("&")) {
                    extend = "";
                } else {
                    extend = "&";
                } // if
            } // if
            IIterator optit = options.keyIterator();
            while (optit.hasNext()) {
                String optqueryname = (String) optit.next();
                String optqueryvalue = (String) options.get(optqueryname);
                // An extend that is still empty or a lone "&" already holds the right separator for
                // the first option.
                extend = (extend == null) ? "?" :
                        ((extend.length() == 0 || extend.equals("&")) ? extend : (extend + "&"));
                extend += optqueryname + "=" + optqueryvalue;
            } // while
            result = (extend == null) ?
                    (header + unexpandedoctolink) : (header + unexpandedoctolink + extend);
        } // if
        return result;
    } // buildUrl


    private MapCollection getAttributes()
    {
        return attributes;
    } // getAttributes


    static MapSet getListeners(SessionBase from)
    {
        return from.listeners;
    } // getListeners



    /**
     * Each incoming node is logged first. With a primary receiver, only that receiver gets the
     * node. Otherwise the listeners are tried in turn and the first to set hasBeenHandled=true
     * ends dispatch; nodes nobody claimed go to handleStatusUpdate and then to handleOther.
     */
    @Override
    public final void handleNode(XmlNode xmlIn)
    {
        OsaLog.log("xml-protocol SUA -> OSA:\n" + xmlIn.toPrettyString(), 15, logTag);
        if (receiver == null) {
            final Object[] listenerList = listeners.keys();
            XmlReceiver listener;
            for (int i = 0; i < listenerList.length; i++) {
                listener = (XmlReceiver) listenerList[i];
                listener.handleNode(xmlIn);
                if (xmlIn.getAttribute("hasBeenHandled", "").equalsIgnoreCase("true")) {
                    return;
                } // if
            } // for
            if (handleStatusUpdate(xmlIn)) {
                // DONE
            } else {
                handleOther(xmlIn);
            } // if
        } else {
            receiver.handleNode(xmlIn);
        } // if
    } // handleNode


    /**
     * A primary receiver replaces any earlier one; others join the listener set. The returned
     * ReceiverRelease holds the same arguments, and callers pass it to addStopAction or schedule.
     */
    protected final Runnable registerReceiver(XmlReceiver session, boolean isPrimary)
    {
        if (isPrimary) {
            OsaLog.log("XmlReceiver is taking all input.", 15, logTag);
            this.receiver = session;
        } else {
            listeners.add(session);
        } // if
        return new ReceiverRelease(this, isPrimary, session);
    } // registerReceiver


    /** Hook for subclasses to receive messages from server, if they are not handled. */
    protected abstract void handleOther(final XmlNode xmlIn);


    /**
     * Wraps the message as a protocol-error problem and fails the session with it.
     */
    protected final void reportError(String message)
    {
        fail(prirono.client.problem.Problems.protocolError(message));
    } // reportError


    protected final void sendWithAttributes(XmlNode xmlOut)
    {
        xmlOut.putAttributes(getAttributes());
        sendToOwner(xmlOut);
    } // sendWithAttributes


    /**
     * Any statusupdate counts as handled, even with no progress listener or an unreadable
     * permille; an unreadable value fails the session through reportError.
     */
    protected final boolean handleStatusUpdate(final XmlNode xmlIn)
    {
        if (xmlIn.getAttribute("cmd", "").equals("statusupdate")) {
            if (progressListener != null) {
                try {
                    int permile = AttributeParser.parseInt(xmlIn.attribute("permille"));
                    progressListener.onProgress(permile);
                } catch (DecodingException dex) {
                    reportError("Could not get permille from statusupdate: " + xmlIn.serialize() );
                } // try
            } // if
            return true;
        } else  {
            return false;
        } // if
    } // handleStatusUpdate


    /**
     * Every outgoing node passes through here and is logged before delivery; sendXml and
     * sendWithAttributes both end here.
     */
    protected final void sendToOwner(XmlNode xmlOut)
    {
        OsaLog.log("xml-protocol OSA -> SUA:\n" + xmlOut.toPrettyString(), 15, logTag);
        connection.deliver(xmlOut);
    } // sendToOwner


    public final void setMonitor(TaskScheduler monitor)
    {
        this.monitor = monitor;
    } // setMonitor


    @Override
    public String toString()
    {
        return connection.toString();
    } // toString



    /**
     * Same text as toString, since both come from the connection.
     */
    public final String getSessionId()
    {
        return connection.toString();
    } // getSessionId

    static XmlReceiver getReceiver(SessionBase from)
    {
        return from.receiver;
    } // getReceiver

    static void setReceiver(SessionBase from, XmlReceiver set)
    {
        from.receiver = set;
    } // setReceiver


    /** Same as sendToOwner. */
    public final void sendXml(XmlNode xmlOut)
    {
        sendToOwner(xmlOut);
    } // sendXml

    /** A failure of the session's protocol ends the session with the problem. */
    protected final void reportProblem(Problem problem)
    {
        fail(problem);
    } // reportProblem

    /**
     * The handler is offered the messages of this session until it ends, and ends when this
     * does: the session itself is returned to be watched.
     */
    public final SessionBase createWatcher(MessageHandler handler, boolean isPrimary)
    {
        // The ReceiverRelease is passed to the handler's schedule instead of being run here.
        handler.schedule(registerReceiver(handler, isPrimary));
        return this;
    } // createWatcher

    static XmlSession getConnection(SessionBase from)
    {
        return from.connection;
    } // getConnection

    public final long getStartedAt()
    {
        return startedAt;
    } // getStartedAt

} // SessionBase
