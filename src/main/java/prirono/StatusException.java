/*
 * Member-less Throwable that StatusCheck holds and logs with its trace.
 */
package prirono;

public final class StatusException extends Throwable 	{
}
