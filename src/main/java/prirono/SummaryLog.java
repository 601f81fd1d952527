package prirono;

/**
 * The "summary" log format, written as the console writes records.
 */
public final class SummaryLog extends LogFormatter3
{
}
