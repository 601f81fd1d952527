/*
 * Cleans up on the selector's component after a select thread has ended. Every socket left behind
 * gets a TerminalError carrying the thread's status. The selector then finishes with that status
 * and its scheduler is disposed. Last, the scheduler, the latch and the selector itself are
 * removed as preventors.
 */
package prirono;

/**
 * Runs on the selector's component once its select thread has ended: the sockets it left behind
 * fail with the thread's status, the selector ends with it, and the selector stops waiting for the
 * thread, the dispatch latch and the op scheduler.
 */
final class NotifyTask implements Runnable {
	private final SelectThread thread;
	private final TcpSocket[] sockets;
	private final Versioned status;

	NotifyTask(SelectThread thread, TcpSocket[] sockets, Versioned status) {
		this.thread = thread;
		this.sockets = sockets;
		this.status = status;
	}

	@Override
	public void run() {
		final TcpSelector selector = SelectThread.getFactory(thread);
		// The sockets are told before the selector finishes.
		for (TcpSocket socket : sockets)
			socket.onResult(TerminalError.of(socket, status));
		TcpSelector.finish(selector, status);
		selector.scheduler.dispose();
		// Preventors are removed only after the scheduler is disposed, with the selector itself
		// last.
		TcpSelector.removePreventor(selector, selector.scheduler);
		TcpSelector.removePreventor(selector, selector.latch);
		TcpSelector.removePreventor(selector, selector);
	}
}
