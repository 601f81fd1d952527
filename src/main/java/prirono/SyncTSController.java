/*
 * Holds one component and gives package code access to it through the static getComponent.
 */
package prirono;

/**
 * Controls one component: the hooks and tasks it owns act on that component.
 */
public final class SyncTSController {
	private final SyncTSComponent component;

	public SyncTSController(SyncTSComponent component) {
		this.component = component;
	}

	static SyncTSComponent getComponent(SyncTSController controller) {
		return controller.component;
	}
}
