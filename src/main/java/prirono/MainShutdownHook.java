package prirono;

public class MainShutdownHook implements Runnable {

	final SyncTSController owner;

	@Override
	public void run() {
		// Logs only when terminateComponent reports the main operation ended the component, naming the
		// status it finished with.
		if (SyncTSComponent.terminateComponent(
				SyncTSController.getComponent(owner),
				SyncTSController.getComponent(owner).startTask, "main")) {
			Log2.log(SyncTSController.getComponent(owner)
					+ " shuts down with status " + SyncTSController.getComponent(owner).startTask.getStatus()
					+ " because main operation (" + SyncTSController.getComponent(owner).startTask
					+ ") completed with that status", 15, "syncts");
		}

	}

	MainShutdownHook(SyncTSController dispatcher) {
		this.owner = dispatcher;
	}
}
