package prirono.client;

/**
 * Constants of the client protocol; implemented to use them by name.
 */
public interface ProtocolConstants {
}
