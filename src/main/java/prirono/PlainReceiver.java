package prirono;

/**
 * A receiver whose deliveries are not worth logging.
 */
public abstract class PlainReceiver implements MessageReceiver {
}
