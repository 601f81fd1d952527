package prirono;

/**
 * The "drift" log format, written as the console writes records.
 */
public final class DriftLog extends LogFormatter3
{
}
