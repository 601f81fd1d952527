/*
 * Operation that opens a pull session. onStart claims all of the owner session's xml input as
 * primary receiver, builds an open message from the link, variant, player flag, extra options,
 * version attributes and an extralinkoptions child, and submits it through the owner's scheduler
 * as a PullOpenTask. handleNode waits for isopen, records the auth id and time, then stops on
 * success or fails when protocol2 is not confirmed. The option setters matter only before start,
 * because onStart reads them once.
 */
package prirono.stream;

import prirono.client.ProtocolConstants;
import prirono.client.XmlReceiver;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.MapCollection;
import prirono.ExtendedLifecycle;
import prirono.EvtOperation;
import prirono.util.StringUtils;
import prirono.util.xml.XmlNode;

public final class PullSession extends EvtOperation implements XmlReceiver, ProtocolConstants {
    private String authId = null;
    private final HashMap extraOptions = new HashMap();
    /**
     * Both times are -1 until set and are wall-clock milliseconds: startTime when the open message
     * is scheduled, isOpenTime when isopen arrives.
     */
    private long startTime = -1L;
    private long isOpenTime = -1L;
    private boolean playerRequest = false;
    private PullSession2 owner3;
    private final String variant;
    private final String unexpandedLink;
    private final XmlNode extraLinkOptions;

    @Override
    protected void onStart()
    {
        OsaLog.log("Pull session open message is taking all xml input for the session.", 15, owner3.logTag);

        // As primary receiver it gets every node, so handleNode has to pass status updates to the
        // owner itself.
        addStopAction(owner3.registerReceiver(this, true));
        XmlNode xmlOut = new XmlNode("e");
        xmlOut.setAttribute("cmd", "open");
        xmlOut.setAttribute("type", "pull");
        xmlOut.setAttribute("protocol2", "true");
        xmlOut.setAttribute("unexpandedoctolink", unexpandedLink);
        xmlOut.setAttribute("externalplayer", "false");

        if (variant != null) {
            xmlOut.setAttribute("variant", variant);
        } // if

        if (playerRequest) {
            xmlOut.setAttribute("playerreq", "true");
        } // if

        {
            MMapIterator it = extraOptions.iterator();
            while (it.hasNext()) {
                // Extra options from addOptions become top-level attributes of the open message.
                xmlOut.setAttribute((String) it.next(), (String) it.value());
            } // while
        }

        String osaVersion = "1507072@v329";
        String protocolVersion = "HEAD";

        // A protocol version of head, in any case, is replaced by the part after '@' in
        // osaVersion; the shown osaVersion splits into two parts, so that part is sent. Any other
        // part count leaves it null, and the step below turns it back into head.
        if (protocolVersion == null || protocolVersion.equalsIgnoreCase("head")) {
            protocolVersion = null;
            if (osaVersion != null) {
                String[] versions = StringUtils.split(osaVersion, '@', false);
                if (versions.length == 2) {
                    protocolVersion = versions[1];
                }
            }
        } // if

        if (protocolVersion == null) {
            protocolVersion = "head";
        } // if

        xmlOut.setAttribute("osaversion", osaVersion == null ? "head" : osaVersion);
        xmlOut.setAttribute("protocolversion",  protocolVersion);

        // Link options from the constructor's statid and from addLinkOptions travel as the
        // extralinkoptions child.
        xmlOut.addChild(extraLinkOptions);

        startTime = System.currentTimeMillis();
        // The open message is sent through the session's scheduler.
        ExtendedLifecycle task = owner3.scheduleTask(new PullOpenTask(this, xmlOut));
        // No task comes back when the owner has no monitor, since the open message has then
        // already been sent.
        if (task != null) addDependent(task);
    } // onStart


    @Override
    public void handleNode(XmlNode xmlIn)
    {
        if (isStopped()) {
            // Readers have been shut down.
            OsaLog.log("(open) Got xml, but we are shut down.", 15, owner3.logTag);
            return;
        } // if

        String cmd = xmlIn.getAttribute("cmd", "");

        if (cmd.equals("isopen")) {
            OsaLog.log("Pull session got isopen cmd.", 15, owner3.logTag);
            isOpenTime = System.currentTimeMillis();
            authId = xmlIn.getAttribute("authid", (String) null);
            String isProtocol = xmlIn.getAttribute("protocol2", "false");
            // Only an isopen that confirms protocol2 counts as success, marked by stop code 40001.
            if (isProtocol.equalsIgnoreCase("true")) {
                // This works
                stop(40001);
            } else {
                fail(Problems.protocolMismatch("isopen had no protocol2=true attribute"));
            } // if
        } else if (owner3.handleStatusUpdate(xmlIn)) {
        } else {
            // Any other node before isopen is only logged, not passed on.
            OsaLog.log(owner3 + "got cmd " + cmd + " while waiting for isopen", 15, owner3.logTag);
        } // if

    } // handleNode


    /**
     * A null map is ignored; the options are only read in onStart.
     */
    public void addOptions(final HashMap mergegable)
    {
        if (mergegable != null) {
            extraOptions.putAll(mergegable);
        } // if
    } // addOptions

    public PullSession(PullSession2 owner,
                       String octourl,
                       String variant,
                       String statid)
    {
        super(owner.component);
        owner3 = owner;
        this.variant = variant;
        this.unexpandedLink = octourl;
        extraLinkOptions = new XmlNode("extralinkoptions");
        if (statid != null) {
            extraLinkOptions.setAttribute("statid", statid);
        } // if
    } // PullSession


    static PullSession2 getOwner(PullSession from)
    {
        return from.owner3;
    } // getOwner


    public long getIsOpenTime()
    {
        return isOpenTime;
    } // getIsOpenTime

    public void addLinkOptions(final MapCollection options)
    {
        if (options != null) {
            IMapIterator it = options.mapIterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                String value = (String) it.value();
                extraLinkOptions.setAttribute(name, value);
            } // while
        } // if
    } // addLinkOptions


    public void setPlayerRequest(boolean playerRequest)
    {
        this.playerRequest = playerRequest;
    } // setPlayerRequest


    /**
     * Open means the operation has stopped and an auth id came with isopen.
     */
    public boolean isOpen()
    {
        return (isStopped() && (authId != null));
    } // isOpen


    public long getStartTime()
    {
        return startTime;
    } // getStartTime


    public String getAuthId()
    {
        // The auth id is withheld until the operation has stopped, even if isopen already set it.
        if (isStopped()) {
            return authId;
        } else {
            return null;
        } // if
    } // getAuthId

} // PullSession
