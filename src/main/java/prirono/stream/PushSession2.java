/*
 * Manages one push session: it owns a PushSession child and counts as open once that child has
 * finished while this session runs. sendToStream reports status through a ProbeStatusSession child
 * whose shutdown task signals completion, and handleOther records ingest attributes sent by the
 * owner. Static helpers expose dispatch, failure and the pusher to other classes in the package.
 */
package prirono.stream;

import prirono.EvtOperation;
import prirono.SyncTSComponent;
import prirono.Versioned;
import prirono.client.SessionComponent;
import prirono.client.XmlSession;
import prirono.client.StatusSet;
import prirono.client.problem.Problem;
import prirono.collect.util.MapCollection;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Controls one push session to the Prirono Client.
 */
public final class PushSession2 extends SessionBase implements SessionComponent {
    public final String sessionId, appName, host;
    public final MapCollection options;
    public String ingestUrl;
    @Override
    public String toString() { return "PushSes("+sessionId+") "; }

    private final PushSession pusher;

    static boolean dispatchEvent(PushSession2 sender, int tag, Object d) { return sender.dispatch(tag, d); }

    static boolean acceptEvent(PushSession2 sender, Versioned versioned) { return sender.fail(versioned); }

    static boolean handleProblem(PushSession2 sender, Problem problem) { return sender.fail(problem); }

    public void sendToStream(StatusSet status,  boolean metaDataOnly, String fullStreamName, Runnable onFinished) {
        Problem p;
        // When the reported problem carries all three items backend, pmembed and changes, the
        // status gets a debug entry and onFinished runs immediately without probing.
        if ((p = reportStatus(status, fullStreamName))!=null &&
                p.hasItem("backend") && p.hasItem("pmembed") && p.hasItem("changes")) {
            status.putStatusDebug(fullStreamName, "Preparing to synchronize streams according to configured mbrid.", 2, "Recreating session in different PM because of mbrid. problem: "+p.toString());
            onFinished.run();
        } else if (!isOpen()) {
            onFinished.run();
        } else {
            final ProbeStatusSession pss = new ProbeStatusSession(this, status, metaDataOnly, fullStreamName);
            attachChild(pss);
            // Completion is tied to the probe session's shutdown; a pending ingest operation that
            // is still active is started alongside it.
            pss.addShutdownTask(new SendCompleteTask(this,onFinished));
            if (pendingIngest!=null && pendingIngest.isActive()) pendingIngest.start();
            pss.start();
        }
    }

    private void setCollection(MapCollection ingestC) {
        ingestMap = ingestC;
        if (onIngest!=null) onIngest.run();
    }
    private MapCollection ingestMap = null;
    private Runnable onIngest = null;
    private EvtOperation pendingIngest;

    @Override
    protected void handleOther(XmlNode cmd) {
        final String name = cmd.getAttribute("cmd", "");
        if (name.equals("ingest")) {
            // An ingest command without an ingest child leaves the stored map unchanged; other
            // command names are ignored.
            final XmlNodeView ic = cmd.getChildOr("ingest", (XmlNodeView)null);
            if (ic!=null) setCollection(ic.attributes());
        }
    }

    public PushSession2(SyncTSComponent cpctrl, XmlSession owner, String connINput, MapCollection connInputMap, String appName, String host, MapCollection options) {
        super(connINput, cpctrl, owner, "push");
        this.sessionId = buildUrl(connINput, connInputMap);
        this.appName = appName;
        this.host = host;
        this.options = options;
        this.ingestUrl = null;
        pusher = new PushSession(this);
        attachChild(pusher);
    }


    @Override
    public boolean isOpen() {
        // Open requires the pusher child to have finished, not merely started.
        return isRunning() && pusher.isFinished();
    }

    @Override
    protected void onStart() {
        OsaLog.log("Starting push session", 15, logTag);
        pusher.addShutdownTask(new ProblemCheckTask(this));
        pusher.start();
    }

    static PushSession pusherOf(PushSession2 pushSession2) { return pushSession2.pusher; }
}
