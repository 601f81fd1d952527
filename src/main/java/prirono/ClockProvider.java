/*
 * Factory that makes a new ContextClock over the given context on every create call.
 */
package prirono;

/**
 * Makes clocks that read an application context's time and keep no logging information.
 */
final class ClockProvider implements ConnectionFactory2 {
	@Override
	public LoggableObject create(AppContext ctx) {
		return new ContextClock(ctx);
	}
}
