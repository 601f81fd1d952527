/*
 * Value holder for a time report: whether playback is live, the wall-clock time and the current
 * media position. toString shows only the live or on-demand mode and the wall clock formatted as
 * ClockTime.
 */
package prirono.stream;

import prirono.util.ClockTime;

public class TimeInfo
{
	public final boolean isLive;
	public final long wallClock;
	public final long current;

	public final String toString()
	{
		return ("TimeInfo: " + (isLive ? "Live" : "Ond") + ", clock: " + new ClockTime(this.wallClock));
	}

	protected TimeInfo(boolean isLive, long wallClock, long currentofmedia)
	{
		this.isLive = isLive;
		this.wallClock = wallClock;
		this.current = currentofmedia;
	}
}
