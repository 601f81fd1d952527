package prirono.util;

/**
 * Marks a container whose content can be carried as a stream of bytes.
 */
public interface ByteStream {
}
