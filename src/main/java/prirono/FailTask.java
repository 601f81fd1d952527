/*
 * Ends the current component with a terminal error built from the problem, but only when run on a
 * ComponentThread; on any other thread it does nothing.
 */
package prirono;

/**
 * Ends the component it runs on with a problem.
 */
public final class FailTask implements Runnable {
	private final Versioned problem;

	private FailTask(Versioned problem) {
		this.problem = problem;
	}

	public static FailTask of(Versioned problem) {
		return new FailTask(problem);
	}

	@Override
	public void run() {
		final OctoThread thread = OctoThread.current();
		if (thread instanceof ComponentThread)
			((ComponentThread) thread).component.onResult(TerminalError.fromProblem(problem));
	}
}
