package prirono;

/**
 * A piece of work handed back to run later, such as a watchdog's recovery action.
 */
public interface Job extends Runnable {
}
