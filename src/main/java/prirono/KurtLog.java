package prirono;

/**
 * The "kurt" log format, written as the console writes records.
 */
public final class KurtLog extends LogFormatter3
{
}
