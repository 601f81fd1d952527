/*
 * Sends one network status to the child as an nwstatus node; DalvikConnection.newStatus schedules
 * it on the component.
 */
package prirono.platform.android.dalvik;

public class StatusSendTask implements Runnable {
	final DalvikConnection connection;

	StatusSendTask(DalvikConnection connection, NetworkStatus status) {
		this.connection = connection;
		this.status = status;
	}

	private final NetworkStatus status;

	@Override
	public void run() {
		connection.send(connection.buildStatusNode(status));
	}
}
