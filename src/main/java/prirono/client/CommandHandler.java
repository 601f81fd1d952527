package prirono.client;

/**
 * Handles the messages of one command of a session.
 */
public interface CommandHandler {
}
