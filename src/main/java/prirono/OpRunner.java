package prirono;

/**
 * Runs the work of a blocking operation on a separate thread and reports
 * the result back to the operation's component.
 */
public class OpRunner extends OctoThread
{
	final OpBlocking op;

	OpRunner(final OpBlocking op, final String text)
	{
		super(text);
		this.op = op;
	}

	@Override
	public void run()
	{
		// If execute throws an Error, NONE is still the result reported.
		Versioned result = NoReason.INSTANCE;
		try
		{
			try
			{
				result = op.execute();
			}
			catch (RuntimeException RTE)
			{
				result = ReasonFactory.newReason(40025, "Caught exception: " + RTE.getMessage());
				// The exception is rethrown after the result is recorded, so the finally block
				// reports the failure reason.
				throw RTE;
			}
		}
		finally
		{
			// The result is reported on the component's own thread, not on this one.
			op.component.scheduleFromAnyThread(new ShutdownTask4(this, result));
		}
		// This is reached only on normal return; after an exception the current thread is left
		// set.
		OpBlocking.setCurrent(op, null);
	}

	static OpBlocking opOf(OpRunner v)
	{
		return v.op;
	}
}
