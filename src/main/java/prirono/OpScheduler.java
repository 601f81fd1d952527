package prirono;

import prirono.collect.util.RingList;

/**
 * Starts blocking operations, queueing them while another operation is active.
 */
public final class OpScheduler extends ImmediateShutdown
{
	int activeCount;
	boolean timerOn;
	final RingList pending2 = new RingList();

	/** Timer task, scheduled while ops are queued. */
	private final Runnable timeoutTask = new ResetTask(this);
	private final Runnable opDoneTask = new CounterReleaser(this);
	
	public OpScheduler (final SyncTSComponent component)
	{
		super(component);
	}
	
	private void setTimerOn(final boolean value)
	{
		if (timerOn != value)
		{
			if (value)
			{
				// If a queued op stays queued for 200 ms, the timeout task runs.
				component.scheduleAfter(200L, timeoutTask);
			}
			else
			{
				component.cancelDelayed(timeoutTask);
			}
			
			timerOn = value;
		}
	}

	public void submit(final OpBlocking op)
	{
		if (!op.isShutDown())
		{
			// Once stopped, a new op is cancelled rather than queued.
			if (isShutDown())
				op.dispose();
			else
			if (activeCount != 0)
			{
				// Only one op is active at a time; the rest wait in order.
				pending2.add(op);
				setTimerOn(true);
			}
			else
			{
				startOp(op);
			}
		}
	}
	
	private void drain()
	{
		if (!isShutDown())
		{
			OpBlocking op = null;
			// Find a candidate
			do
			{
				if (pending2.isEmpty())
				{
					// Stop it, wait for new ops.
					setTimerOn(false);
					return;
				}
				
				op = (OpBlocking) pending2.removeFirst();
				// Try again if obsoleted.
			}
			while (op.isShutDown());
			
			startOp(op);
		}
	}

	@Override
	protected void onShutdownBegin()
	{
		setTimerOn(false);

		// Any ops in the pending list are obsolete.
		OpCollections.stopAll(pending2);

		pending2.clear();
	}

	/** Starts the next pending op that is not done. */
	static void drainQueue(OpScheduler v)
	{
		v.drain();
	}

	private void startOp(final OpBlocking op)
	{
		// The timer stays on only while other ops are still queued.
		setTimerOn(!pending2.isEmpty());
		
		activeCount++;
		op.start();
		// The done hook is added after start, so the counter is released when the op ends.
		op.schedule(opDoneTask);
	}

	static Runnable timerTaskOf(OpScheduler v)
	{
		return v.timeoutTask;
	}
}
