/*
 * When run, reports the ended session's problem to the stream session, if there is one, and then
 * asks for a new session.
 */
package prirono.stream;

import prirono.client.problem.Problem;

/**
 * Runs once the pull or push session of a stream session has ended: its problem goes to the
 * stream session's problem listener, and a new session is made while the stream session runs.
 */
final class PullSessionCallback implements Runnable {
	private final AbstractStreamSession session;
	private final SessionBase ended;

	PullSessionCallback(AbstractStreamSession session, SessionBase ended) {
		this.session = session;
		this.ended = ended;
	}

	@Override
	public void run() {
		final Problem problem = Problem.fromSource(ended);
		// A session that ended without a problem reports nothing.
		if (problem != null)
			session.reportProblem(problem);
		// This runs whether or not there was a problem.
		session.scheduleNewSession();
	}
}
