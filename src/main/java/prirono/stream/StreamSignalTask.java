/*
 * Runs on the scheduler when the player starts. It marks the event stream as started in the
 * statistic if that has not happened yet, then flushes the queued stream signals to the session.
 */
package prirono.stream;

public class StreamSignalTask implements Runnable
{
	final PlayerUrlInfo owner;

	public void run()
	{
		if (PlayerUrlInfo.getListener(owner) != null && !PlayerUrlInfo.getListener(owner).isEventStreamStarted())
			PlayerUrlInfo.getListener(owner).reportEventStreamStart();
		if (!PlayerUrlInfo.getSignals(owner).isEmpty())
		{
			StreamSignal[] streamSignals = new StreamSignal[PlayerUrlInfo.getSignals(owner).size()];
			// The signals are copied out and the list is cleared before sending, so each queued
			// signal is delivered once, even if the player starts again.
			PlayerUrlInfo.getSignals(owner).keys(streamSignals);
			PlayerUrlInfo.getSignals(owner).clear();
			// Every callback node is sent before any signal reaches gotStreamSignal; a signal with
			// a null callback skips only the send.
			for (int i = 0; i < streamSignals.length; i++)
				if (streamSignals[i].xmlCallback != null)
					PlayerUrlInfo.getConfig(owner).sendXml(streamSignals[i].toNode());
			for (int i = 0; i < streamSignals.length; i++)
				PlayerUrlInfo.getConfig(owner).gotStreamSignal(streamSignals[i].type, streamSignals[i].data);
		}
	}

	StreamSignalTask(PlayerUrlInfo info)
	{
		owner = info;
	}
}
