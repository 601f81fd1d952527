/*
 * Pairs a component with static accessors. getTracker returns that component. getLock ignores its
 * argument and returns the one monitor shared by all components.
 */
package prirono;

/**
 * Tracks one component's run: the component holds its own id from startWith until its working
 * thread ends, and the monitor releases it then.
 */
final class ComponentMonitor {
	private final SyncTSComponent component;

	private ComponentMonitor(SyncTSComponent component) {
		this.component = component;
	}

	static ComponentMonitor create(SyncTSComponent component) {
		return new ComponentMonitor(component);
	}

	static ObjectMonitor getLock(ComponentMonitor monitor) {
		return SyncTSComponent.getAllComponentsMonitor();
	}

	static SyncTSComponent getTracker(ComponentMonitor monitor) {
		return monitor.component;
	}
}
