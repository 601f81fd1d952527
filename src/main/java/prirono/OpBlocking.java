package prirono;

/**
 * Operation whose work runs on its own thread.
 */
public abstract class OpBlocking extends EvtOperation
{
	private OctoThread currentTask;
	private String label;

	protected abstract Versioned execute();

	public OpBlocking(final SyncTSComponent target, final String label)
	{
		super(target);
		this.label = label;
	}

	/**
	 * The runner clears this through here when its thread ends.
	 */
	static void setCurrent (final OpBlocking op, final OctoThread _current)
	{
		op.currentTask = _current;
	}

	@Override
	protected final void onStart()
	{
		// The thread is started only if the op can still hold off its shutdown as a preventor, so one
		// op never gets two runners.
		if (addPreventor(this))
		{
			currentTask = new OpRunner(this, this.label);
			currentTask.start();
		}
	}

	final static boolean attempt(final OpBlocking op, final Versioned result)
	{
		// The preventor taken in onStart is released after the result is in, so completion runs
		// only once the runner has reported.
		boolean done = op.shutdownWithReason(result);
		op.releasePreventor(op);
		return done;
	}

	final static void complete(final OpBlocking op, final Object _result)
	{
		op.shutdownWithReason((Versioned) _result);
	}

	@Override
	public final String toString()
	{
		return "OpBlocking:" + label;
	}
}
