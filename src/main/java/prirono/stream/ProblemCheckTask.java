/*
 * Scheduled check on a PushSession2's pusher. Once the pusher has finished, the session fails;
 * otherwise pending data is handled as a problem when it is one, or dispatched as event 40099.
 * Nothing is done once the session itself has finished.
 */
package prirono.stream;

public class ProblemCheckTask implements Runnable
{

	ProblemCheckTask(PushSession2 session)
	{
		owner = session;
	}

	final PushSession2 owner;

	public void run()
	{
		if (!owner.isFinished())
			if (PushSession2.pusherOf(owner).isFinished())
				owner.fail();
			else if (PushSession2.pusherOf(owner).getData() instanceof prirono.client.problem.Problem)
				PushSession2.handleProblem(owner, (prirono.client.problem.Problem) PushSession2.pusherOf(owner).getData());
			else
				PushSession2.dispatchEvent(owner, 40099, PushSession2.pusherOf(owner).getData());
	}
}
