/*
 * Wraps a listening result as a payload: a code and a value, plus a state object taken from the
 * owning sink when it is built, which both print methods use to name where listening happens.
 * getPayload returns the object itself.
 */
package prirono;

import prirono.util.AbstractPayload;
import prirono.util.TextBuilder;

/**
 * Creates a tuple type for transferring listen results...
 */
public final class ListeningResult extends AbstractPayload implements Versioned, Printable
{
	final ComponentState owner;
	final int code;
	final Object value;

	/**
	 * Creates a new instance of ListeningResult.
	 */
	ListeningResult (MessageSink owner, int code, Object value)
	{
		this.owner = owner.createState();
		this.code = code;
		this.value = value;
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	@Override
	public int getKind()
	{
		return code;
	}

	ListeningResult (MessageSink owner, Versioned result)
	{
		// Copies the kind and payload of another result, so getKind and getValue return those.
		this(owner, result.getKind(), result.getPayload());
	}

	@Override
	public void describeTo(final TextBuilder sb)
	{
		sb.appendString("(listening on ").appendObject(owner).appendChar(')');
	}

	@Override
	public TextBuilder describe(final TextBuilder sb)
	{
		sb.appendString("Listening on ").appendObject(owner).appendString(": ");
		return sb.appendObject(value);
	}

	@Override
	public Object getPayload()
	{
		return this;
	}

}
