package prirono;

/**
 * Services a platform offers the library.
 */
public interface PlatformServices {
}
