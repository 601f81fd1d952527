/*
 * Job that, holding the monitor's lock, has the monitor's tracker allow shutdown for the given
 * component.
 */
package prirono;

public class ShutdownTask5 implements Job {
	final ComponentMonitor monitor;
	private final SyncTSComponent component;

	ShutdownTask5(ComponentMonitor monitor, SyncTSComponent thing) {
		this.monitor = monitor;
		this.component = thing;
	}

	@Override
	public void run() {
		synchronized (ComponentMonitor.getLock(monitor)) {
			ComponentMonitor.getTracker(monitor).allowShutdown(this.component);
		}
	}
}
