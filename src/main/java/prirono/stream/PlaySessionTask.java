/*
 * Reports a play session's problem to its player only when three conditions all hold.
 */
package prirono.stream;

import prirono.client.problem.Problem;

/**
 * Runs once a play session of a player has ended: while it is still the player's play session, a
 * problem it ended with other than a user stop goes to the player's problem listener.
 */
final class PlaySessionTask implements Runnable {
	private final StreamPlayer3 player;
	private final PlaySession session;

	PlaySessionTask(StreamPlayer3 player, PlaySession session) {
		this.player = player;
		this.session = session;
	}

	@Override
	public void run() {
		final Problem problem = Problem.fromSource(session);
		// All three must hold: the session is still the player's current one (compared by
		// identity), a problem exists, and it has no userstop item. For example, if a newer
		// session has replaced this one, nothing is reported.
		if (StreamPlayer3.getPlaySession(player) == session && problem != null && !problem.hasItem("userstop"))
			player.reportProblem(problem);
	}
}
