package prirono;

/**
 * Represents any object that carries a timestamp.
 */
public interface Timestamped
{
	/**
	 * The meaning and unit of the value are up to the implementer.
	 */
	public long getTime();
}
