/*
 * Stores the captured listener on the hub's core when run, replacing the earlier systemListener;
 * the hub itself is only used to reach that core.
 */
package prirono.stream;

/**
 * Sets the listener told when the system connects.
 */
final class SetSystemListenerTask implements Runnable {
	private final PrironoHub owner;
	private final prirono.osa2.listeners.PrironoSystemListener listener;

	SetSystemListenerTask(PrironoHub owner, prirono.osa2.listeners.PrironoSystemListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		owner.core.systemListener = listener;
	}
}
