/*
 * Abstract unchecked exception base; errorCode returns 5 for any throwable and ignores its
 * argument.
 */
package prirono;

public abstract class OctoRuntimeException extends RuntimeException
{
	public static int errorCode(Throwable error)
	{
		return 5;
	}
}
