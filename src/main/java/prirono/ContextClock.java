/*
 * Clock that reads its time from the context on every call, with nothing cached.
 */
package prirono;

/**
 * A clock reading an application context's time.
 */
final class ContextClock extends LoggableObject {
	private final AppContext context;

	ContextClock(AppContext context) {
		this.context = context;
	}

	@Override
	public long currentTime() {
		return context.getTime();
	}
}
