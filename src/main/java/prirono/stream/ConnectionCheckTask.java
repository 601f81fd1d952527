/*
 * Scheduled check on a PullSession2's pull stream. Once the pull has finished, it reattaches a
 * seeker and then either waits for auth or resends options and retries playback; otherwise it
 * forwards the pull as an event.
 */
package prirono.stream;

public class ConnectionCheckTask implements Runnable
{
	final PullSession2 owner;

	public void run()
	{
		if (!owner.isFinished())
			if (owner.pull.isFinished())
			{
				PullSession2.attachSeeker(owner);
				// With a logger present, the wait-for-auth path runs only if the pull is still
				// open; without a logger, playback is retried instead.
				if (owner.logger != null)
				{
					if (owner.pull.isOpen())
					{
						PullSession2.setWaitingForAuth(owner, true);
						owner.logger.log(owner.getSessionId());
					}
				}
				else
				{
					PullSession2.resendOptions(owner);
					PullSession2.retryPlayback(owner);
				}
			}
			else
				PullSession2.handleEvent(owner, owner.pull);
	}

	ConnectionCheckTask(PullSession2 session)
	{
		owner = session;
	}
}
