/*
 * A daemon worker owned by a ThreadPool that runs assigned OctoThread jobs one after another, with
 * a lock-guarded state of idle, running or finished. assign hands over a job and wakes the thread.
 * After each job the thread returns to idle and is released to the pool. It ends when no job
 * arrives within 30 seconds or when signalNext marks it finished, and the finally block then
 * discards it from the pool.
 */
package prirono;

import prirono.platform.ProbeRegistry;

/*
 * Pooled thread that runs one job after another
 */
public final class ReusableThread extends Thread
{
	private static final int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_FINISHED = 2;

	private final ThreadPool pool;
	private final ObjectMonitor lock = ObjectMonitor.forObject(this);
	private int state;
	private boolean running = true;
	private OctoThread job;
	private long startTime;

	ReusableThread(ThreadPool pool)
	{
		this.pool = pool;
		// Uses the pool's priority as the thread priority.
		setPriority(pool.getPriority());
		setDaemon(true);
		state = STATE_IDLE;
	}

	/**
	 * Assigns a new job to the current thread.
	 *
	 * @param r    the runnable
	 * @param name desired thread name
	 * @return true if the job was accepted
	 */
	boolean assign(OctoThread r, String name)
	{
		synchronized (lock)
		{
			// A finished thread refuses the job, so the caller has to use another thread.
			if (state == STATE_FINISHED)
				return false;

			if (state != STATE_IDLE)
			{
				Asserts.check(false, "Not in waiting state");
			}
			job = r;
			state = STATE_RUNNING;
			// Wakes the run loop if it is waiting; if it is not waiting yet, its state check skips
			// the wait.
			lock.notify();
			return true;
		}
	}

	OctoThread getJob()
	{
		synchronized (lock)
		{
			return job;
		}
	}

	@Override
	public void run()
	{
		try
		{
			// Recorded once per thread, not once per job.
			startTime = ProbeRegistry.getPlatform().getCurrentTime();
			try
			{
				ProbeRegistry.getPlatform().setLogging(true);
			}
			catch (Throwable e1)
			{
				System.err.println("In octothread (0): " + Throwables.describeThrowable(e1));
			}
			//noinspection ForLoopWithMissingComponent
			for (; ; )
			{
				/*
				 * Wait for job
				 */
				synchronized (lock)
				{
					// Waits only while idle, so a job assigned before this point is not missed.
					if (state == STATE_IDLE)
					{
						try
						{
							lock.wait(30000);
						}
						catch (InterruptedException e1)
						{
							System.err.println("Unexpected interrupt in OctoThread: " + e1);
						}
					}
					// Any wake-up that leaves the state idle, such as the 30-second timeout, ends
					// the thread.
					if (state != STATE_RUNNING)
					{
						state = STATE_FINISHED;
						break;
					}
				}
				/*
				 * Run job
				 */
				try
				{
					job.run();
				}
				catch (Throwable e1)
				{
					if (e1 instanceof ExceptionInInitializerError)
					{
						e1 = e1.getCause();
					}
					Log2.log(e1, "Caught on toplevel in reusablethread " + OctoThread.currentThreadName(),
							5, "octothread"
					);
					job.handleError(e1);
				}
				if (interrupted())
				{
					Log2.log("Terminated OctoThread was in interrupted state", null, 5, "octothread");
				}
				/*
				 * Recycle self
				 */
				job.sleepState();
				synchronized (lock)
				{
					// Cleared after sleepState, so the thread is idle and has no job before it is
					// released.
					job = null;
					state = STATE_IDLE;
				}
				/*
				 * Return thread to the pool
				 */
				if (running)
				{
					pool.release(this);
				}
				else
				{
					// When not running, marks the thread finished, so the next pass of the loop
					// breaks out instead of waiting.
					signalNext();
				}
			}
		}
		catch (Throwable e1)
		{
			System.err.println("In octothread (1): " + Throwables.describeThrowable(e1));
		}
		finally
		{
			try
			{
				ProbeRegistry.getPlatform().setLogging(false);
			}
			catch (Throwable e1)
			{
				System.err.println("In octothread (2): " + Throwables.describeThrowable(e1));
			}
			pool.discard(this);
		}
	}

	/**
	 * Marks the thread as finished
	 */
	void signalNext()
	{
		synchronized (lock)
		{
			if (state == STATE_RUNNING)
			{
				Asserts.check(false, "prirono.lang.ReuseableThread.java(ReuseableThread.java:100)");
			}
			state = STATE_FINISHED;
			lock.notify();
		}
	}

	public long getStartTime()
	{
		return startTime;
	}
}
