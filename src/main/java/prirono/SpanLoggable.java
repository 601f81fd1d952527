package prirono;

/**
 * A logged time span (record type 4).
 */
public interface SpanLoggable extends Loggable
{
}
