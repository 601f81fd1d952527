/*
 * Delivers one merged push status to a listener as a key and text pair.
 */
package prirono.stream;

import prirono.client.Status;
import prirono.client.StatusSet;
import prirono.osa2.listeners.PushStatusListener;

public class PushStatusTask implements Runnable
{
	final StreamPusher2 owner;
	private final StatusSet client;
	private final PushStatusListener listener;

	public void run()
	{
		Status status;
		// When "BCC Setup" is the only status, the merge is given null as its second argument;
		// otherwise it is given "BCC Setup".
		if (client.isSole("BCC Setup"))
			status = client.mergeStatuses("", null);
		else
			status = client.mergeStatuses("", "BCC Setup");
		listener.gotPushStatus(status.key, status.text);
	}

	PushStatusTask(StreamPusher2 pusher, StatusSet statusSet, PushStatusListener pushStatusListener)
	{
		owner = pusher;
		client = statusSet;
		listener = pushStatusListener;
	}
}
