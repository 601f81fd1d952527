/*
 * Manages one push stream. When the base session is ready, it builds and starts a PushSession2
 * from the stored push id, mode, parameter and option maps. It listens for its own problems,
 * schedules a new session for any problem that is not normal, and answers push status requests
 * according to the owner's status.
 */
package prirono.stream;

import prirono.client.XmlSession;
import prirono.client.StatusSet;
import prirono.collect.util.HashMap;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.PushStatusListener;

public final class StreamPusher2 extends AbstractStreamSession 
implements ProblemListener
{
	/**
	 * Filled by setPushOption and setPushParam, and passed to PushSession2 when it is built.
	 */
	private final HashMap pushOptions = new HashMap();
	private final HashMap pushParams = new HashMap();
	private PushSession2 pushSession;

	// --------------------
	// Member variables.
	protected final StreamPusher owner;
	protected final String pushId;
	protected final String pushParam;
	protected final String pushMode;
	
	
	/**
	 * Statuses 0, 5 and any unknown value answer at once with an error. Statuses 1 and 2 send a
	 * StatusSet to the stream and let PushStatusTask answer, so pushSession must exist in those
	 * states.
	 */
	protected void requestPushStatus( PushStatusListener psl) {
		switch(owner.getStatus()) {
		case 5:
			psl.gotPushStatus("error", "StreamPusher object has been closed. ");
			break;
		case 1:
		case 2:
			StatusSet sset = new StatusSet();
			pushSession.sendToStream(sset, true, "BCC Setup", new PushStatusTask(this, sset, psl));
			break;
		case 0:
			psl.gotPushStatus("error", "StreamPusher object not started. ");
			break;
		default:
			psl.gotPushStatus("error", "StreamPusher status unknown. ");
		}
	}
	

	protected void onPushClosed() {
	}

	@Override
	protected void onSessionReady( XmlSession context ) {
		pushSession = new PushSession2(
			this.component, context, pushId, pushOptions, 
			pushMode, pushParam, pushParams 
		);

		attachConnection(pushSession);

		pushSession.start();
	}

	@Override
	protected SessionBase getPullSession() { return pushSession; }

	protected StreamPusher2(StreamSystem domainProfile, String pushId, String pushParam, String pushMode, StreamPusher owner) {
		super("push", domainProfile, owner);

		this.owner = owner;
		this.pushId = pushId;
		this.pushParam = pushParam;		
		this.pushMode = pushMode;
		// Registers itself so gotProblem receives this session's problems.
		problemListener = this;
		logEvent("Created new StreamPusher for " + pushId + ". (internal id count " +sessionId +")", 15, "stmpu");	
	}

	@Override
	public void gotProblem(Problem problem) {
		// Any problem without the normal id schedules a new session.
		if (!problem.hasProblemId("normal")){
			logEvent("Got non-normal problem " + problem + ", so we call initializeNoBusyLoop(). ", 5, "stmpu");
			scheduleNewSession();
		}
	}

	
	/**
	 * Stores into pushOptions, the map handed to the push session as its options.
	 */
	protected void setPushOption(java.lang.String param,java.lang.String value) {
		pushOptions.put(param, value);
	}

	/**
	 * Collected into pushParams, the last argument given to PushSession2.
	 */
	protected void setPushParam(java.lang.String param,java.lang.String value) {
		pushParams.put(param, value);
	}

	
}
