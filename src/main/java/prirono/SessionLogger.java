/*
 * Receives session messages as text; log turns a session id into a wait message.
 */
package prirono;

/**
 * Is told what a session reports, such as its waiting for an authorization.
 */
public interface SessionLogger {
	void onMessage(String message);

	/** The session with this id waits for its authorization. */
	default void log(String sessionId) {
		// For example, the id abc gives "Session abc waits for authorization".
		onMessage("Session " + sessionId + " waits for authorization");
	}
}
