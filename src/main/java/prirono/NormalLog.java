package prirono;

/**
 * The "normal" log format, written as the console writes records.
 */
public final class NormalLog extends LogFormatter3
{
}
