/*
 * Copies a ShutdownStatus's code and data when it is built and shows them again as a Versioned
 * with a label. getKind returns the copied code and value returns the copied data, while
 * getPayload returns this wrapper itself. printTo writes only the label; toString writes the label
 * and the data.
 */
package prirono;

import prirono.util.TextBuilder;

/**
 * A status taken over from another object, labelled with what that object was.
 */
final class ReasonLabeled implements Versioned, Printable
{
	private final int code;
	private final Object wrapped;
	private final String label;

	ReasonLabeled(ShutdownStatus source, String label)
	{
		this.code = source.getCode();
		this.wrapped = source.getData();
		this.label = label;
	}

	@Override
	public int getKind()
	{
		return code;
	}

	@Override
	public Object getPayload()
	{
		return this;
	}

	@Override
	public Object value()
	{
		return wrapped;
	}

	@Override
	public void printTo(TextBuilder to)
	{
		to.appendString(label);
	}

	@Override
	public String toString()
	{
		return label + ": " + wrapped;
	}
}
