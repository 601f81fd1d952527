/*
 * A single callback that receives each stream Problem as it is reported.
 */
package prirono.osa2.listeners;

import prirono.stream.Problem;

/**
 * Is told of the problems of a system, player or pusher.
 */
public interface ProblemListener {
	void gotProblem(Problem problem);
}
