/*
 * Holds three fixed reasons, each a ReasonImpl pairing a numeric code with a text, and a lookup
 * from code to reason.
 */
package prirono;

/**
 * The reasons that stand for a status code of their own.
 */
public final class CloseReason
{
	/** A scheduled timeout ran out. */
	public static final Versioned SCHEDULED = new ReasonImpl(40105, "timeout");

	/** Nothing more is known of why it ended. */
	public static final Versioned UNSPECIFIED = new ReasonImpl(40025, "unspecified");

	/** A body broke its framing: its length or its last chunk does not match what was written. */
	public static final Versioned CODE = new ReasonImpl(40104, "body does not match its framing");

	/** @return the reason registered for the code, or null if there is none */
	public static Versioned forCode(int code)
	{
		// Only 40001 is recognized, and it gives the shared NoReason.INSTANCE; every other code, 0
		// and negatives included, gives null.
		return code == 40001 ? NoReason.INSTANCE : null;
	}
}
