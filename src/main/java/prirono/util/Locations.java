/*
 * A null-tolerant choice between two locations that prefers the second argument.
 */
package prirono.util;

/**
 * Joins source locations.
 */
public final class Locations {
	/** The own location where there is one, else the other one. */
	public static SourceLocation combine(SourceLocation other, SourceLocation own) {
		// When both are null the result is null.
		return own != null ? own : other;
	}
}
