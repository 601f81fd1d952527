/*
 * Empty Loggable: enabled is false, the strings are null, and getPriority, getTimeout and getKind
 * all return 0, leaving getType the only nonzero value.
 */
package prirono;

public final class SessionInfo implements Loggable
{
	public final boolean enabled;
	public final String name;
	public final String host;
	public final String address;
	public SessionInfo(){enabled=false;name=host=address=null;}

	@Override
	public final int getPriority() {return 0;}
	public final long getTimeout() {return 0;}
	@Override
	public final short getKind() {return 0;}
	/** Record type 7, as LogFormatter2 dispatches on it. */
	@Override
	public final int getType() {return 7;}
}
