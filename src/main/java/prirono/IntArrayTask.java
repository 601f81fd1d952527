package prirono;

/**
 * Passes an int array to a PrefixDispatcher when run.
 */
public class IntArrayTask implements Runnable
{
	private final PrefixDispatcher target;
	private final int[] keys;

	IntArrayTask(final PrefixDispatcher target, final int[] keys)
	{
		this.target = target;
		this.keys = keys;
	}
	
	@Override
	public void run()
	{
		// All the keys are unregistered together, when the task runs.
		target.unregisterPrefixes(keys);
	}
}
