/*
 * Base of the player and pusher facades. It holds a status byte and a status-change listener, both
 * guarded by one lock, and routes close, problem-listener and progress-listener requests to the
 * subclass engine's scheduler.
 */
package prirono.stream;

import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.osa2.listeners.StatusChangedListener;

public abstract class StreamSuperClass
{
	/**
	 * Status values used here: 0 uninitialized, 1 initializing, 2 ready, 5 closed; a field starts
	 * at 0.
	 */
	public static final byte STATUS_CLOSED = (byte) 5;
	public static final byte STATUS_INITIALIZING = (byte) 1;
	public static final byte STATUS_READY = (byte) 2;
	public static final byte STATUS_UNINITIALIZED = (byte) 0;
	private StatusChangedListener statusListener;
	private byte status = (byte) 0;
	private final Object lock = new Object();

	// A sourceStatus of -1 accepts any current status
	private void transitionStatus(byte sourceStatus, byte targetStatus)
	{
		StatusChangedListener listener = null;
		byte oldStatus = (byte) -1;
		synchronized (lock)
		{
			// A change happens only if the current status matches the source (or the source is -1)
			// and differs from the target. Example: at status 1, changeStatus(1, 2) moves to 2 and
			// notifies (1, 2); changeStatus(0, 2) does nothing.
			if ((sourceStatus == -1 || sourceStatus == status) && status != targetStatus)
			{
				oldStatus = status;
				status = targetStatus;
				// The listener is captured under the lock, so a concurrent
				// setStatusChangedListener cannot redirect this notification.
				listener = statusListener;
			}
		}
		// Called after the lock is released. oldStatus stays -1 when nothing changed, so the
		// listener is not called then.
		if (listener != null && oldStatus != -1)
			listener.statusChanged(oldStatus, targetStatus);
	}

	protected StreamSuperClass()
	{
	}

	protected final void changeStatus(byte sourceStatus, byte targetStatus)
	{
		transitionStatus(sourceStatus, targetStatus);
	}

	protected void setProblemListener(final ProblemListener listener)
	{
		getEngine().sync.scheduleFromAnyThread(new SetProblemListenerTask(this, listener));
	}

	private void assignStatusListener(StatusChangedListener listener)
	{
		synchronized (lock)
		{
			statusListener = listener;
		}
	}

	public final void setStatusChangedListener(StatusChangedListener listener)
	{
		assignStatusListener(listener);
	}

	public byte getStatus()
	{
		synchronized (lock)
		{
			return status;
		}
	}

	/**
	 * Close is scheduled on the engine; the runnable is handed to StreamCloseTask.
	 */
	public final void close(final Runnable runnable)
	{
		getEngine().sync.scheduleFromAnyThread(new StreamCloseTask(this, runnable));
	}

	public final void setProgressListener(final ProgressListener listener)
	{
		getEngine().sync.scheduleFromAnyThread(new SetProgressListenerTask(this, listener));
	}

	/**
	 * Sets the status unconditionally; setting the current value again triggers no callback.
	 */
	protected final void setStatus(byte status)
	{
		changeStatus((byte) -1, status);
	}

	protected abstract AbstractStreamSession getEngine();
}
