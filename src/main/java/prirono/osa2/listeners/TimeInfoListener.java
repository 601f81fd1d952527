/*
 * Receives a TimeInfo value for what is playing.
 */
package prirono.osa2.listeners;

import prirono.stream.TimeInfo;

/**
 * Is told the time of what plays.
 */
public interface TimeInfoListener {
	void gotTimeInfo(TimeInfo info);
}
