/*
 * Creates a component and a DalvikPrironoClient on it, starts the client with that component, and
 * returns the client already running. The shorter overload passes no log receiver, which the log
 * calls in ClientProcessStarter and DalvikConnection check for.
 */
package prirono.platform.android.dalvik;

import prirono.ConfigLoader;
import prirono.SyncTSComponent;
import prirono.platform.android.OctoLogMessageReceiver;

public final class PrironoClientCreator {
	public static PrironoClientIntf get(String dalvikDir, Runnable completionHandler, NetworkStatusService statusService, OctoLogMessageReceiver logReceiver) {
		SyncTSComponent component = SyncTSComponent.create(ConfigLoader.getDefault(), "dser", 128);
		DalvikPrironoClient client = new DalvikPrironoClient(component, dalvikDir, completionHandler, statusService, logReceiver);

		component.startWith(client);

		return client;
	}

	public static PrironoClientIntf get(String dalvikDir, Runnable completionHandler, NetworkStatusService statusService) {
		return get(dalvikDir, completionHandler, statusService, null);
	}
}
