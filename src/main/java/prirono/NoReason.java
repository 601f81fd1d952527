/*
 * Singleton standing for the absent reason of a success, reporting kind 40001 and itself as its
 * payload.
 */
package prirono;

/**
 * The reason of a success (code 40001): there is none.
 */
public final class NoReason implements Versioned
{
	public static final NoReason INSTANCE = new NoReason();

	private NoReason()
	{
	}

	@Override
	public int getKind()
	{
		return 40001;
	}

	@Override
	public Object getPayload()
	{
		return this;
	}

	@Override
	public String toString()
	{
		// The text comes from StatusMessages for the same code, 40001.
		return StatusMessages.describe(40001);
	}
}
