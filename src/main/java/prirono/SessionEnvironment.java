package prirono;

/**
 * The environment a client session runs in.
 */
public interface SessionEnvironment {
}
