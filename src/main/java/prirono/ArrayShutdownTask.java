/*
 * A Runnable that passes its held array of message targets to OpCollections.stopAllArray when run.
 * The owning controller is kept alongside the array.
 */
package prirono;

public class ArrayShutdownTask implements Runnable {

	final SyncTSController owner;
	private final MessageTarget[] tasks;

	@Override
	public void run() {
		OpCollections.stopAllArray(tasks);
	}

	ArrayShutdownTask(SyncTSController owner, MessageTarget[] tasks) {
		this.owner = owner;
		this.tasks = tasks;
	}
}
