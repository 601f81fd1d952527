/*
 * Completion step for a tunnel write: it adds the write's byte count to a shared counter and then
 * continues with the next runnable.
 */
package prirono;

import prirono.util.MutableInt;

/**
 * Run once a write of a tunnel connection has ended: the bytes it wrote are added to the counter,
 * then the next step runs.
 */
final class OperationCallback implements Runnable {
	private final Runnable next;
	private final MutableInt counter;
	private final OperationWrite write;

	OperationCallback(Runnable next, MutableInt counter, OperationWrite write) {
		this.next = next;
		this.counter = counter;
		this.write = write;
	}

	@Override
	public void run() {
		// The count is cast to int before it is added, and the counter is updated before next
		// runs, so next already sees the new total.
		counter.addAndGet((int) write.getBytes());
		next.run();
	}
}
