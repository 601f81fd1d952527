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
		// The thread is started only if begin() allows it, so one op never gets two runners.
		if (begin(this))
		{
			currentTask = new OpRunner(this, this.label);
			currentTask.start();
		}
	}

	final static boolean attempt(final OpBlocking op, final Versioned result)
	{
		return op.tryComplete(result);
	}

	final static void complete(final OpBlocking op, final Object _result)
	{
		op.finishWith(_result);
	}

	@Override
	public final String toString()
	{
		return "OpBlocking:" + label;
	}
}
