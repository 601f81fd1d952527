/*
 * Builds plain text for a throwable and its cause chain.
 */
package prirono;

/**
 * Text for throwables where no logger can be used.
 */
public final class Throwables
{
	/** The throwable and its causes, one per line. */
	public static String describeThrowable(Throwable t)
	{
		final StringBuilder sb = new StringBuilder(String.valueOf(t));
		// Stops at a null cause or at a throwable that is its own cause, so a self-cause does not
		// loop.
		for (Throwable c = t.getCause(); c != null && c != t; t = c, c = c.getCause())
			sb.append("\ncaused by: ").append(c);
		return sb.toString();
	}
}
