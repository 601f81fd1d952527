/*
 * Supplies the time stamps put on log records.
 */
package prirono;

/**
 * Source of the time stamps written to the log.
 */
public interface LogSource {
	long getTime();
}
