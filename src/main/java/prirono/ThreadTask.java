/*
 * A single task body that may throw any Throwable, checked or not.
 */
package prirono;

/**
 * The body an OctoThread runs.
 */
public interface ThreadTask
{
	void execute() throws Throwable;
}
