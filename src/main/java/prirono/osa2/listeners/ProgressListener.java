/*
 * A value of 1000 means the start-up is done, and 250 means a quarter of it is done.
 */
package prirono.osa2.listeners;

/**
 * Is told how far a start-up has come, in thousandths.
 */
public interface ProgressListener {
	void gotProgress(int permille);
}
