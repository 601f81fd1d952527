/*
 * Lets wrapped input report the time by its own clock.
 */
package prirono;

/**
 * Input with its own clock, as a diagnostics provider may wrap it.
 */
public interface InputFilter {
	long getLocalTime();
}
