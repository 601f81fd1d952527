/*
 * First removes the writer's read handler from its queue, then runs the writer's done task;
 * ResponseWriter looks up both.
 */
package prirono;

/**
 * Ends the writer's direction of a tunnel connection: it reads no more, and the connection task
 * is told this direction is done.
 */
final class AbortCallback implements Runnable {
	private final ResponseWriter writer;

	AbortCallback(ResponseWriter writer) {
		this.writer = writer;
	}

	@Override
	public void run() {
		ResponseWriter.queueOf(writer).unsetReadHandler(writer);
		ResponseWriter.doneTaskOf(writer).run();
	}
}
