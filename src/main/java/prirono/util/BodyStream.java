/*
 * A single-method view that gives the body of a message as an AbstractByteInputStream.
 */
package prirono.util;

/**
 * The body of a message, read as a stream.
 */
public interface BodyStream {
	AbstractByteInputStream getInputStream();
}
