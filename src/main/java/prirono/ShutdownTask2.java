/*
 * Defers a shutdown: when run, it passes the stored code and argument to the target's shutdown,
 * and toString names both for logging.
 */
package prirono;

public class ShutdownTask2 implements Runnable
{
	private final int code;
	private final Object argument;
	final AbstractNode target;

	ShutdownTask2(AbstractNode target, int code, Object argument)
	{
		this.target = target;
		this.code = code;
		this.argument = argument;
	}

	@Override
	public void run()
	{
		target.shutdown(code, argument);
	}

	@Override
	public String toString()
	{
		return "arShutdown(" + argument + ") on " + target;
	}
}
