/*
 * Runs when a player or pusher is closed by its user. It logs the request, registers the optional
 * callback with the engine's onClose, then passes onClose a terminal error built from the
 * user-stopped problem.
 */
package prirono.stream;

import prirono.TerminalError;
import prirono.client.problem.Problems;

/**
 * This is run when user has called close on a StreamPlayer or StreamPusher.
 */
public class StreamCloseTask implements Runnable{
	@Override public void run() {
		owner.getEngine().log("User called close on "
				+"StreamPlayer/Pusher. (internal id count "
				+owner.getEngine().sessionId+") ",15,owner.getEngine().logTag);
		if(closeCallback!=null)
			owner.getEngine().onClose(closeCallback);
		owner.getEngine().onClose(TerminalError.fromProblem(Problems.userStopped()));
	}
	
	final StreamSuperClass owner;
	private final Runnable closeCallback;
	
	StreamCloseTask(StreamSuperClass ssc,Runnable argClosed){
		owner=ssc;
		closeCallback=argClosed;
	}
}
