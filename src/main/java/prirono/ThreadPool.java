/*
 * Keeps the idle workers of one priority in a ring list and counts every worker it has started.
 * acquire reuses an idle worker before it starts a new one. Every method that touches the list or
 * the count is synchronized on the pool.
 */
package prirono;

import prirono.collect.util.RingList;

/**
 * Pooled worker threads of one priority. Idle workers wait here for their next job; a worker that
 * stays idle too long ends and is discarded.
 */
final class ThreadPool
{
	private final int priority;
	private final RingList idle = new RingList();
	private int count;

	ThreadPool(int priority)
	{
		this.priority = priority;
	}

	/** An idle worker, or a new started one when none is idle. */
	synchronized ReusableThread acquire()
	{
		// Takes the last one released, so the most recently active thread is reused first.
		if (!idle.isEmpty())
			return (ReusableThread) idle.removeLast();
		final ReusableThread t = new ReusableThread(this);
		count++;
		t.start();
		return t;
	}

	synchronized void release(ReusableThread t)
	{
		idle.add(t);
	}

	synchronized void discard(ReusableThread t)
	{
		idle.removeElement(t);
		// count covers started workers whether idle or busy, and this is the only place it drops.
		count--;
	}

	/** The priority of this pool's threads, 1..10. */
	int getPriority()
	{
		return priority;
	}

	synchronized String dump()
	{
		return "pool " + priority + ": " + count + " threads, " + idle.size() + " idle\n";
	}
}
