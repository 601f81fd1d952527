package prirono;

/**
 * A timed result that ignores the result it is given.
 */
public final class FailureOp extends AbstractTimedResult implements Lifecycle
{
	/** The default instance, with code 40001 and no reason. */
	public static final FailureOp DEFAULT = new FailureOp(40001, NoReason.INSTANCE);

	/** Creates a new instance of FailureOp
	 * @param code the result code.
	 * @param caseValue the value carried with the code.
	 */
	public FailureOp(final int code, final Object caseValue)
	{
		this.statusCode = code;
		this.value = caseValue;
	}

	@Override
	public final void onResult (final TerminalError reason)
	{}
}
