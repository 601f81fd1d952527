/*
 * A synchronized test-and-set on one boolean: with the flag starting false, enter(true) returns
 * false to the first caller and true to later ones, until enter(false) clears it.
 */
package prirono.util;

/**
 * A flag that tells whether a guarded section was entered before.
 */
public final class ReentrancyGuard {
	private boolean entered;

	public ReentrancyGuard(boolean entered) {
		this.entered = entered;
	}

	/** Sets the flag to the given value and returns the value it had. */
	public synchronized boolean enter(boolean value) {
		final boolean was = entered;
		entered = value;
		return was;
	}
}
