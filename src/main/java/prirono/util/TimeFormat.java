/*
 * Formats the stored instant with a new SimpleDateFormat on each call, in the default time zone
 * and locale, and appends the result to the builder.
 */
package prirono.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a time (milliseconds since 1970) in a date pattern.
 */
public final class TimeFormat {
	private final long time;

	public TimeFormat(long time) {
		this.time = time;
	}

	public CharArrayBuilder format(CharArrayBuilder out, String pattern) {
		return out.appendString2(new SimpleDateFormat(pattern).format(new Date(time)));
	}
}
