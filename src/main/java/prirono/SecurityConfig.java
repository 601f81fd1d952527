package prirono;

/**
 * Security settings for connections.
 */
public interface SecurityConfig {
}
