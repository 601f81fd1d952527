package prirono;

/**
 * The options of a session loaded from its XML configuration, which holds them all.
 */
final class LoadContext implements ClientConfig {
}
