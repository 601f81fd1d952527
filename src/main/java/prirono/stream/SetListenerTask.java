/*
 * Scheduled task that logs the call and installs the given stream listener as the player engine's
 * seekListener.
 */
package prirono.stream;

import prirono.osa2.listeners.StreamListener;

public class SetListenerTask implements Runnable
{
	final StreamPlayer2 owner;

	SetListenerTask(StreamPlayer2 player, StreamListener streamListener)
	{
		owner = player;
		listener = streamListener;
	}

	private final StreamListener listener;

	/**
	 * Runs on the engine's scheduler, so the assignment happens on the same thread that reads
	 * seekListener in the engine tasks.
	 */
	public void run()
	{
		StreamPlayer2.getEngineOf(owner).log("setListener called", 15, StreamPlayer2.getLogTag(owner));
		StreamPlayer2.getEngineOf(owner).seekListener = listener;
	}
}
