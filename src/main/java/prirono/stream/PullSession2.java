/*
 * Manages one pull session: it owns a PullSession child for the connection, a ListenInfoHandler
 * seeker and an optional PlaySession, and starts playback once the connection is open and no
 * authorization is awaited. Commands reaching handleOther answer player type queries, select a
 * player type for the seeker, answer validation nonces, or go to the OsaEventListener config.
 * Package-level static helpers let other tasks call private steps such as retrying playback,
 * resending options and setting the auth wait flag.
 */
package prirono.stream;

import prirono.EvtOperation;
import prirono.SessionLogger;
import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.client.SessionComponent;
import prirono.client.XmlSession;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.osa2.listeners.PlaybackListener;
import prirono.util.StringUtils;
import prirono.util.xml.XmlNode;

/**
 * Controls one pull session to the Prirono Client.
 */
public final class PullSession2 extends SessionBase implements SessionComponent, ProtocolConstants {
    /**
     * Checked in startPlaybackIfReady: even without an unstarted PlaySession, a set flag lets the
     * seeker be attached once the session is open.
     */
    public boolean playRequested = false;
    public boolean autoPlay = false;

    public SessionLogger logger = null;

    private int sequenceNumber = 0;

    protected final PullSession pull;
    private String authInfo;
    private String authHash;

    private PlaySession playing;

    /** Is set to true if we are asking for a new authinfo. The caller should not start playback until authinfo has been set. */
    private boolean waitingForAuth = false;

    public boolean stopped = false;

    @Override
    protected void handleOther(XmlNode e) {

        // A missing cmd attribute becomes the empty string, which matches no branch and is passed
        // on to config.handleCommand.
        final String cmd = e.getAttribute("cmd", "");
        if (cmd.equals("reqplayertype"))     sendPlayerTypes();
        else if (cmd.equals("selplayertype")) {
            final String pt = e.getAttribute("player", (String)null);
            // Lookup uses the names the player types were registered under in the constructor; an
            // unknown name is reported as a protocol error listing the known names, and nothing
            // else happens.
            final PlayerType id = (PlayerType) playerTypes.get(pt);
            if (id==null) { reportProblem(Problems.protocolError("Cmd selplayertype reported player value "+pt+". We know only "+StringUtils.formatArray(playerTypes.keys()))); return; }
            // Each flag is true only for a case-insensitive "true"; a missing attribute defaults
            // to false.
            seeker.onPlayerReady(id,
                    e.getAttribute("nativeseek", "false").equalsIgnoreCase("true"),
                    e.getAttribute("osaseek", "false").equalsIgnoreCase("true"),
                    e.getAttribute("cuepoints", "false").equalsIgnoreCase("true")
                    );
        }
        else {
            // After answering a validation request, control still reaches the playerreq check
            // below, so the same command also goes to config.handleCommand.
            if (cmd.equals("reqvalidateplayer")) { // Client is asking us to send a validation nonce back.
                final String tid = e.getAttribute("tid", (String)null);
                final String nonce = e.getAttribute("nonce", (String)null);
                if (tid==null || nonce==null) {
                    reportProblem(Problems.protocolError("Cmd reqvalidateplayer is missing required attribute. tid: "+tid+", nonce:"+nonce));
                    return;
                }
                final XmlNode fo = new XmlNode("e").setAttribute("cmd", "dovalidateplayer");
                fo.setAttribute("tid",tid);
                // The reply carries config's base URL as the method and config's parameter looked
                // up by the nonce as the value.
                fo.setAttribute("method", config.getBaseUrl());
                fo.setAttribute("value", config.getParam(nonce));
                sendToOwner(fo);
            }
            if (cmd.equals("playerreq")) {
                config.startPlay();
            } else {
                config.handleCommand(cmd, e);
            }
        }
    }

    /**
     * Runs pending actions first, then takes one of three paths. With an open session and an
     * unstarted PlaySession, it attaches that session and the seeker if needed. Otherwise, if
     * playRequested is set and the seeker is not started, it attaches the seeker and runs
     * playCallback. In any other case it logs why and still runs playCallback; only the first path
     * skips the callback.
     */
    private void startPlaybackIfReady() {
        runPendingActions();
        if (isOpen() && playing!=null && !playing.isStarted()) {
            playing.attachPullSession(this);
            attachChild(playing);
            if (!seeker.isStarted()) attachSeeker();
        } else if (isOpen() && playRequested && !seeker.isStarted()) {
                attachSeeker();
                if (playCallback!=null) playCallback.run();
        } else {
            String toPlayInfo = "toPlay==null: "+(playing==null);
            String pullInfo = "pull.isRunning():"+isRunning()+", isOpen:"+pull.isOpen()+", waitingForAuthOld:"+waitingForAuth;
            OsaLog.log("No need to play since: "+pullInfo+", " + (playing!=null ? (toPlayInfo+", playing.isStarted(): "+playing.isStarted()) : toPlayInfo), 15, logTag);
            if (playCallback!=null) playCallback.run();
        }
    }

    /**
     * The seeker is attached as a child before the attach task runs against this session.
     */
    private void attachSeeker() {
        attachChild(seeker);
        new SeekerAttachTask(this).run();
    }

    static void attachSeeker(PullSession2 pullSession2) { pullSession2.attachSeeker(); }

    /**
     * Behaviour depends on whether a logger is set. With one, credentials are stored only once the
     * pull connection is no longer running; options are then sent, the auth wait is cleared and
     * playback retried. Without one, credentials are always stored and resent only if the
     * connection is already open.
     */
    public void setAuth(String authInfo, String authHash) {
        if (logger!=null) {
            if (pull.isRunning()) {
                OsaLog.log("Someone is asking us to set auth info, but we are still waiting for isopen. ", 15 , logTag);
            } else {
                this.authHash = authHash;
                this.authInfo = authInfo;
                sendOptions();
                waitingForAuth = false;
                startPlaybackIfReady();
            }
        } else {
            this.authHash = authHash;
            this.authInfo = authInfo;
            if (pull.isOpen()) {
                OsaLog.log("Someone is asked us to (re-)set auth after session is open - we do that. ", 15 , logTag);
                sendOptions();
            }
        }
    }

    @Override
    public boolean isOpen() {
        // Open means this session runs, the pull connection is open and no authorization is
        // awaited; startPlaybackIfReady depends on all three.
        return isRunning() && pull.isOpen() && !waitingForAuth;
    }

    // ::::::::::::::::::::::::::::::::::::::::::::::::::
    // ::               ATTACHING
    // ::::::::::::::::::::::::::::::::::::::::::::::::::

    public void attachPlaying(PlaySession playing2) {
        this.playing = playing2;
        startPlaybackIfReady();
    }

	private final HashMap playerTypes = new HashMap();


    /**
     * Identity comparison, so only the exact PlaySession last attached counts as current.
     */
    protected boolean isCurrent(PlaySession playSession) {
        return this.playing==playSession;
    }

    private void sendPlayerTypes() {
        if (playerTypes.isEmpty()) return;
        XmlNode r = new XmlNode("e").setAttribute("cmd", "playertype");
        for (Object pt : playerTypes.values()) r.addChild(((PlayerType)(pt)).toXml());
        sendToOwner(r);
    }

    private void sendOptions() {
        // Options go out only when both auth values are non-null; until then calls are silently
        // skipped.
        if (authHash==null || authInfo==null) return;
        final XmlNode r = new XmlNode("e");
        r.setAttribute("cmd", "setoptions");
        r.setAttribute("authinfo", authInfo);
        r.setAttribute("authhash", authHash);
        sendToOwner(r);
    }

    static void sendPlayerTypesOf(PullSession2 pullSession2) { pullSession2.sendPlayerTypes(); }
    static OsaEventListener configOf(PullSession2 pullSession2) {
        return pullSession2.config;
    }

    private final OsaEventListener config;

    static void retryPlayback(PullSession2 pullSession2) { pullSession2.startPlaybackIfReady(); }

    static void setWaitingForAuth(PullSession2 pullSession2, boolean waitingForAuthNew) { pullSession2.waitingForAuth = waitingForAuthNew; }

    final protected ListenInfoHandler seeker;
    static void resendOptions(PullSession2 pullSession2) { pullSession2.sendOptions(); }

    /**
     * Finished operations are ignored; a failed one is reported as a Problem when its data is one,
     * otherwise dispatched under a fixed tag.
     */
    private void reportFailure(EvtOperation e) {
        if (e.isFinished()) return;
        if (e.isFailed()) {
            if (e.getData() instanceof Problem) reportProblem((Problem) e.getData());
            else dispatch(40099, e.getData());
        }
    }

    static void handleEvent(PullSession2 pullSession2, EvtOperation evt) { pullSession2.reportFailure(evt); }

    @Override
    public String toString() { return "PullSes("+sessionName+") "; }
    private final String sessionName;

    protected void requestSeek(String contentSelector, long startTimeInMs, long endTimeInMs, PlaybackListener playbackListener) {
        // The start time goes to seekTo before the seek request, which carries only the content
        // selector, end time and listener.
        config.seekTo(startTimeInMs);
        config.requestSeek(contentSelector, endTimeInMs, playbackListener);
    }
    public Runnable playCallback = null;

    /**
     * Pre-increment, so the first value returned is 1.
     */
    protected int nextSequenceNumber() { return ++sequenceNumber; }

    protected PullSession2(SyncTSComponent cpctrl, XmlSession owner, OsaEventListener config, String url, String variant, PlayerType[] playerTypes, String linkAuth, MapCollection linkOptions, HashMap streamOptions, int i) {
        // The session id is config's session id plus "-pull-" and the index, so id abc with index
        // 2 gives abc-pull-2.
        super(url, cpctrl, owner, config.getSessionId()+"-pull-"+i);
        this.config = config;
        // Built from the url with no extra parameters; toString, and so the log lines that print
        // this session, use it.
        sessionName =  buildUrl(url, (MapCollection) null);
        pull = new PullSession(this, sessionName, variant, linkAuth);
        pull.setPlayerRequest(config.isActive());
        pull.addLinkOptions(linkOptions);
        pull.addOptions(streamOptions);
        attachChild(pull);
        seeker = new ListenInfoHandler(this, config, config, config);
        for (int i2 = 0; i2 < playerTypes.length; i2++) this.playerTypes.put(playerTypes[i2].name, playerTypes[i2]);
    }

    @Override
    protected void onStart() {
        OsaLog.log(this+"Starting pull session", 15, logTag);
        // The connection check is registered as a shutdown task on the pull child before that
        // child starts.
        pull.addShutdownTask(new ConnectionCheckTask(this));
        pull.start();
    }
}
