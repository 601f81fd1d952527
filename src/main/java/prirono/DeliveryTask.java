/*
 * Runnable that carries a component and a terminal error, and passes both to
 * SyncTSComponent.deliverTo each time it runs.
 */
package prirono;

/**
 * Delivers a stop result to a component on its working thread.
 */
final class DeliveryTask implements Runnable {
	private final SyncTSComponent component;
	private final TerminalError result;

	DeliveryTask(SyncTSComponent component, TerminalError result) {
		this.component = component;
		this.result = result;
	}

	@Override
	public void run() {
		SyncTSComponent.deliverTo(component, result);
	}
}
