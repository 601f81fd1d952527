/*
 * Receives the base stream ids with their bitrates, and the name and bitrate of the playing one.
 */
package prirono.osa2.listeners;

/**
 * Is told the base streams of a multi-bitrate stream, and which one plays.
 */
public interface MultiStreamInfoListener {
	void gotMultiStreamInfo(String[] baseStreamIds, int[] bitrates);

	void gotBaseStreamInfo(String name, int bitrate);
}
