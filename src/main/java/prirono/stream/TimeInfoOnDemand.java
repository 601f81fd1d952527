/*
 * Builds an on-demand time value: it passes false as the first argument, the wall clock, and the
 * VOD node's current attribute read leniently, defaulting to -1.
 */
package prirono.stream;

import prirono.util.AttributeParser;
import prirono.util.xml.XmlNodeView;

/**
 * The time of what plays on demand: the wall clock, and the media position its VOD child gives as
 * current (-1 when it gives none).
 */
final class TimeInfoOnDemand extends TimeInfo {
	TimeInfoOnDemand(long wallClock, XmlNodeView vod) {
		super(false, wallClock, AttributeParser.lenientLong(vod, "current", -1L));
	}
}
