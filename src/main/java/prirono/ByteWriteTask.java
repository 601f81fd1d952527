/*
 * A sync task that, when run, sets the given session's "unique" property to the byte array it was
 * built with.
 */
package prirono;

/**
 * Stores the unique id of a session, given in its configuration, as the session's "unique"
 * property.
 */
final class ByteWriteTask implements SyncTask {
	private final ClientSession session;
	private final byte[] bytes;

	ByteWriteTask(ClientSession session, byte[] bytes) {
		this.session = session;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		session.setProperty("unique", bytes);
	}
}
