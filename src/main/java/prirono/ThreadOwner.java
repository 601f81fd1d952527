/*
 * Holds the single immutable name of a thread owner.
 */
package prirono;

/**
 * The owner an OctoThread runs for, shown in front of its name.
 */
public final class ThreadOwner
{
	public final String name;

	public ThreadOwner(String name)
	{
		this.name = name;
	}
}
