/*
 * submit wraps a stream and task in a StatusWatcher, appends it to pending and drains. Under one
 * lock, drain moves entries between pending, running and delayed, then calls scheduleRelease or
 * scheduleCancel outside it; the static accessors expose the lists, lock and drain to the package.
 */
package prirono;

import prirono.collect.util.RingList;

/**
 * Limits the number of concurrently running TCP connection attempts.
 */
public final class TcpConnectorLimiter
{
	private final RingList pending = new RingList();

	private final RingList running = new RingList();
	private final RingList delayed = new RingList();

	private final ObjectMonitor lock = ObjectMonitor.forObject("tcpcon");

	private int maxConcurrent;

	public TcpConnectorLimiter(int maxConcurrent)
	{
		this.maxConcurrent = maxConcurrent;
	}

	/**
	 * watcher is the entry just submitted: if this pass starts it, nothing is logged for it;
	 * otherwise it is logged as delayed once the loop ends.
	 */
	private void drain(StatusWatcher watcher)
	{
		while (true)
		{
			// the lock is only held while moving entries between the lists
			final StatusWatcher toStart, toDelay;
			synchronized (lock)
			{
				if(pending.isEmpty()) {
					toStart = toDelay = null;
				}
				else if (running.size() + delayed.size() < maxConcurrent) { // has quota
					toStart = (StatusWatcher) pending.removeFirst();
					running.add(toStart);
					toDelay = null;
				}
				else if(pending.size()-delayed.size()>0 && !running.isEmpty() ) { // we're full, but there are pending jobs
					// Running plus delayed fill the quota but pending outnumbers delayed, so the
					// oldest running entry is moved to delayed and cancelled; e.g. max 2, running
					// A,B, pending C: A goes to delayed, then 1+1 fills the quota and 1-1 ends the
					// loop, leaving C pending.
					toDelay = (StatusWatcher) running.removeFirst();
					delayed.add(toDelay);
					toStart = null;
				}
				else {
					toDelay = toStart = null; // we're full, and no more pendings
				}
			}
			if (toStart != null)
			{
				if(watcher==toStart) watcher = null;
				else Log2.log("TcpConnectorLimiter starts delayed "+StatusWatcher.getManager(toStart),15,"TCPConLimt");
				toStart.scheduleRelease();
			}
			else if(toDelay!=null) {
				toDelay.scheduleCancel();
			}
			else {
				break;
			}
		}
		if(watcher!=null) Log2.log("TcpConnectorLimiter delays start of "+StatusWatcher.getManager(watcher),15,"TCPConLimt");
	}

	public void submit(ConnectingStream stream, Runnable task)
	{
		StatusWatcher watcher = new StatusWatcher(this, stream, task);
		synchronized (lock)
		{
			pending.add(watcher);
		}
		this.drain(watcher);
	}

	static RingList getRunning(TcpConnectorLimiter limiter)
	{
		return limiter.running;
	}

	static RingList getPending(TcpConnectorLimiter limiter)
	{
		return limiter.pending;
	}

	static ObjectMonitor getLock(TcpConnectorLimiter limiter)
	{
		return limiter.lock;
	}

	static RingList getDelayed(TcpConnectorLimiter limiter)
	{
		return limiter.delayed;
	}

	static void runDrain(TcpConnectorLimiter limiter, StatusWatcher watcher)
	{
		limiter.drain(watcher);
	}

}
