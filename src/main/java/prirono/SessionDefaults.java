/*
 * A shared instance that stands for a session with no configured bandwidth limits.
 */
package prirono;

/**
 * The bandwidth limits of a session configured without any.
 */
final class SessionDefaults implements Bandwidth {
	static final SessionDefaults DEFAULT = new SessionDefaults();
}
