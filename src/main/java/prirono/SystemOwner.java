package prirono;

/**
 * Owns the IO services sessions are created against (the socket system).
 */
public interface SystemOwner {
}
