/*
 * Receives the stream's source and its mcastStatus, both as text.
 */
package prirono.osa2.listeners;

/**
 * Is told where a stream comes from.
 */
public interface StreamInfoListener {
	void gotStreamInfo(String source, String mcastStatus);
}
