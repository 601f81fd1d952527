package prirono;

/**
 * Base of results that report their state as a ShutdownStatus; closing is reported as a result.
 */
public abstract class ResultBase extends AbstractFinisher implements ShutdownStatus
{
}
