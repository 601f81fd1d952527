package prirono.util;

/**
 * A character source whose decoding errors carry no location; a character stream wraps it in a
 * LocatedCharSource.
 */
public interface RawCharSource extends CharSource {
}
