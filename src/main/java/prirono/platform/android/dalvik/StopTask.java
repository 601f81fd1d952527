/*
 * Fires the client's notifier, then schedules the client's reasonAction for a TerminalError that
 * carries the thread description, to run after 10000 ms.
 */
package prirono.platform.android.dalvik;

import prirono.TerminalError;

public class StopTask implements Runnable {
	final DalvikPrironoClient client;

	@Override
	public void run() {
		DalvikPrironoClient.getNotifier(this.client).fire();

		DalvikPrironoClient.scheduleTask(this.client, 10000L, DalvikPrironoClient.wrapTask(this.client, new TerminalError(this.address)));
	}

	private final String address;

	StopTask(DalvikPrironoClient client, String address) {
		this.client = client;
		this.address = address;
	}
}
