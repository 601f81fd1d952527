/*
 * Makes the writer its queue's read handler again, then starts the queue, so the started queue
 * reads into this writer.
 */
package prirono;

/**
 * Run once a request header has gone upstream: the writer reads the next request.
 */
final class ContinueCallback implements Runnable {
	private final ResponseWriter writer;

	ContinueCallback(ResponseWriter writer) {
		this.writer = writer;
	}

	@Override
	public void run() {
		ResponseWriter.queueOf(writer).setReadHandler(writer);
		ResponseWriter.queueOf(writer).start();
	}
}
