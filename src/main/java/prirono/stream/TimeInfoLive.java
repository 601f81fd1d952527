/*
 * Builds a live time value: it passes true as the first argument, the wall clock, and the node's
 * current attribute read leniently with -1 as the default.
 */
package prirono.stream;

import prirono.util.AttributeParser;
import prirono.util.xml.XmlNodeView;

/**
 * The time of what plays live: the wall clock, and the media position the timeinfo gives as
 * current (-1 when it gives none).
 */
final class TimeInfoLive extends TimeInfo {
	TimeInfoLive(long wallClock, XmlNodeView timeInfo) {
		super(true, wallClock, AttributeParser.lenientLong(timeInfo, "current", -1L));
	}
}
