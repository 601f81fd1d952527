/*
 * A null pending set marks the registry as done: run() clears it before running the queued blocks,
 * so any block added while those run executes at once instead of being queued.
 */
package prirono;

import prirono.collect.util.HashArraySet;
import prirono.collect.util.IIterator;

/**
 * Collects runnables until run() is called once; runnables added after that
 *  run immediately.
 */
public final class RunnableRegistry implements Runnable {
	
	private HashArraySet pending = new HashArraySet(4);
	
	public boolean submit(Runnable block) {
		boolean added = false;
		if (block == null) {
			Asserts.check(false, "Cannot add an null as runnable");
		}
		if (pending == null) {
			block.run();
		} else {
			// submit puts the block at the front and enqueue at the back; the result is whether
			// the set stored it, and after run() it is false.
			added = pending.addFirst(block);
		}
		return added;
	}
	
	@Override
	public void run() {
		if (pending != null) {
			if (pending.isEmpty()) {
				pending = null;
			} else {
				if (pending.size() == 1) {
					Runnable waiter = (Runnable)pending.getFirstKey();
					pending = null;
					waiter.run();
				} else {
					IIterator it = pending.hashIterator();
					// Cleared before running, so a task that calls submit or remove sees the
					// registry as done.
					pending = null;
					while (it.hasNext()) {
						((Runnable)it.next()).run();
					}
				}
			}
		}
	}
	
	public boolean remove(Runnable job) {
		boolean success = false;
		if (job == null) {
			Asserts.assertLogged(false, "Asked to unregister a null pointer?");
		}
		if (pending != null) {
			// After run(), removal returns false.
			return pending.removeKey(job);
		}
		return success;
	}

	public boolean enqueue(Runnable block) {
		boolean added = false;
		if (block == null) {
			Asserts.check(false, "Cannot add an null pointer as runnable");
		}
		if (pending == null) {
			block.run();
		} else {
			added = pending.addLast(block);
		}
		return added;
	}
	
	public boolean isDone() {
		return (pending == null);
	}
}
