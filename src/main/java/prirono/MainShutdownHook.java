package prirono;

public class MainShutdownHook implements Runnable {

	final SyncTSController owner;

	@Override
	public void run() {
		// Logs only when dispatchFrom reports the main operation ended the component, naming the
		// status it finished with.
		if (SyncTSComponent.dispatchFrom(
				SyncTSController.getComponent(owner),
				SyncTSController.getComponent(owner).mainOperation, "main")) {
			Log2.log(SyncTSController.getComponent(owner)
					+ " shuts down with status " + SyncTSController.getComponent(owner).mainOperation.getStatus()
					+ " because main operation (" + SyncTSController.getComponent(owner).mainOperation
					+ ") completed with that status", 15, "syncts");
		}

	}

	MainShutdownHook(SyncTSController dispatcher) {
		this.owner = dispatcher;
	}
}
