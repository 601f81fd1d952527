package prirono;

/**
 * A task that passes the owner's child status to a result listener.
 * Instances are equal when they share the same listener.
 */
public final class ChildStopperEq implements StopListener
{
	final ShutdownBase owner;
	final ResultListener target;

	/**
	 * Creates a new instance of ChildStopperEq
	 */
	ChildStopperEq(final ShutdownBase owner, final ResultListener target)
	{
		this.owner = owner;
		Asserts.requireNonNull(target);
		this.target = target;
	}

	@Override
    public boolean equals (final Object o)
	{
		// Equality and hash use the listener's identity only, so two stoppers with different
		// owners but the same listener count as one.
		return (o instanceof ChildStopperEq) && ((ChildStopperEq) o).target == target;
	}

	@Override
	public void run()
	{
		// The owner's child status is read when the task runs, not when it is built.
		target.onResult(owner.getChildStatus());
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(target);
	}

	@Override
	public String toString()
	{
		return "ChildStopperEq of " + target;
	}

}
