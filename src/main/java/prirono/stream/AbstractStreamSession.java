/*
 * Base for a stream player or pusher session that runs on the owning StreamSystem's event
 * component and asks it for XmlSessions by stream name. onStart registers the session with the
 * system and passes any session it gets back to the subclass's onSessionReady. Later session
 * requests go through shouldStartSession, and scheduleNewSession spaces internal restarts at least
 * 10 seconds apart by scheduling retryTask. Each new session also sets the owner's status to 1.
 * attachConnection wires a pull SessionBase into this operation, and progress and problems go to
 * the optional listeners.
 */
package prirono.stream;

import prirono.EvtOperation;
import prirono.client.XmlSession;
import prirono.client.problem.Problem;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.TaskScheduler;

public abstract class AbstractStreamSession extends EvtOperation{
	
	protected final String sessionId;
	protected final StreamSystem system;

	protected final String streamName;
	protected final String uniqueId;
	private final StreamSuperClass owner;
	
	protected ProgressListener progressListener;
	protected ProblemListener problemListener;
	public final String logTag;
	
	private SessionBase pullSession;

	/**
	 * Limits internal re-initialization to one per 10 seconds, measured from lastInitTime. For
	 * example, if the last init was 4000 ms ago, delta is 4000 and retryTask runs after 6000 ms.
	 * If it was 12000 ms ago, the session starts now and lastInitTime is reset.
	 */
	protected final void scheduleNewSession() {
		if(!shouldStartSession())
			return;
		owner.setStatus((byte)1);
		long now=System.currentTimeMillis();
		long delta=now-lastInitTime;
		if(delta>=10000){
			log("Making new session now since it is more than"
				+" 10 secs since we last internally initialized.",15,logTag);
			lastInitTime=now;
			startNewSession();
		} else {
			log("Making new session in a "+(10000-delta)+" millis,"
				+" since it is only "+delta+" millis since we last internally initialized.",15,logTag);
			this.component.scheduleAfter(10000-delta,retryTask);
		}
	}
	/**
	 * Built when the instance is created, so one Runnable is reused for every delayed restart.
	 */
	private final Runnable retryTask=new RetryTask(this);



	/**
	 * Set from outside through setPending; reportPendingProgress then reports progress 1000 once
	 * and clears it, so a repeated call reports nothing.
	 */
	private boolean pending=false;

	private void notifyProgress(int argWhat){
		if(progressListener!=null)
			progressListener.gotProgress(argWhat);
	}
	
	protected final void reportPendingProgress(){
		if(pending){
			pending=false;
			notifyProgress(1000);
		}
	}
	
	/**
	 * Does not touch lastInitTime, so a direct call skips the 10-second spacing that
	 * scheduleNewSession keeps.
	 */
	protected final void startNewSession(){
		if(!shouldStartSession())
			return;
		StreamSystem.logDebug("Making new session.",15,logTag);
		owner.setStatus((byte)1);
		Problem pres=Problem.fromSource(getPullSession());
		if(pres==null || pres.hasItem("connect")){
			return;
		}
		pullSession = getPullSession();
		XmlSession newSess=system.createSession(streamName);
		onSessionReady(newSess);
	}
	protected abstract void onSessionReady(XmlSession session);

	/**
	 * Starts at 0, so the first scheduleNewSession call always finds more than 10 seconds elapsed
	 * and starts at once.
	 */
	private long lastInitTime=0l;

	/**
	 * The monitor reports progress to sessionListener, takes the system's scheduler (null when the
	 * system has at most one stream thread) and becomes a child of this operation. Its close is
	 * handled by a PullSessionCallback.
	 */
	protected final void attachConnection(SessionBase argEvtMonitor) {
		StreamSystem.logDebug("Setting new sockec connection. And making new PullSession. "
			,15,logTag);
		argEvtMonitor.progressListener=this.sessionListener;
		StreamSystem.logDebug("Getting new pull session ... ",15,logTag);
		
		TaskScheduler scheduler = this.system.getScheduler();
		argEvtMonitor.setMonitor(scheduler);
		this.attach(argEvtMonitor);
		argEvtMonitor.onClose(new PullSessionCallback(this,argEvtMonitor));
	}

	/**
	 * Side effect: if this operation has not started yet, it is started here and false is
	 * returned. Otherwise it needs a ready pull session and a session factory on the system.
	 */
	private boolean shouldStartSession() {
		if(isStopping())
			return false;
		if(!isStarted()){
			start();
			return false;
		}
		return getPullSession()!=null && getPullSession().isReady() && system.hasSessionFactory();
	}

	protected final void log(final String message,int argWhat,String argTag) {
		StreamSystem.logDebug(message,argWhat,argTag);
	}

	/** Same as log. */
	protected final void logEvent(final String message,int argWhat,String argTag) {
		log(message,argWhat,argTag);
	}
	
	
	public final void reportProblem(Problem p){
		if(problemListener!=null)
			problemListener.gotProblem(new prirono.stream.Problem(p));
	}
	
	private static int sessionCounter=0;
	/**
	 * Pre-increments a shared static counter, so the first id is "1".
	 */
	protected static String nextSessionId(){
		return ++sessionCounter+"";
	}

	private final prirono.ProgressListener sessionListener = 
		new SessionListenerImpl(this);

	/**
	 * The id joins the system id and the per-class session id, such as "<systemId>-3". Close is
	 * routed to a SessionStopCallback.
	 */
	protected AbstractStreamSession(final String streamId,StreamSystem argSys,
		StreamSuperClass argOwner) {
		super(argSys.component);
		system=argSys;
		sessionId=nextSessionId();
		streamName=streamId;
		this.owner=argOwner;
		uniqueId=argSys.systemId+"-"+sessionId;
		logTag="stmp-"+sessionId;
		onClose(new SessionStopCallback(this));
	}
	static void setPending(AbstractStreamSession argSession,boolean flag){
		argSession.pending=flag;
	}
	/**
	 * attachSession returns null while the system has no session factory; in that case
	 * StreamSystem.openSystem later gives this session one through onSessionReady.
	 */
	@Override protected final void onStart() {
		owner.setStatus((byte)1);
		XmlSession createAsInterface = system.attachSession(this);
		if(createAsInterface==null)
			return;
		onSessionReady(createAsInterface);
	}
	protected abstract SessionBase getPullSession();
	static StreamSuperClass getOwner(AbstractStreamSession argSession) {
		return argSession.owner;
	}
	static boolean checkStartSession(AbstractStreamSession argSession) {
		return argSession.shouldStartSession();
	}
	static void reportProgress(AbstractStreamSession argSession, int argWhat) {
		argSession.notifyProgress(argWhat);
	}
}
