package prirono;

/**
 * A transport that diagnostics or the platform can provide for sessions.
 */
public interface IoBridge {
}
