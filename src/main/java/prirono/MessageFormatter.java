/*
 * Renders log records as single text lines: a session entry becomes a space-separated disconnect
 * line, and a payload is decoded as a settings table and printed as comma-separated name=value
 * pairs.
 */
package prirono;

import prirono.util.ByteArrayBuffer;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;

/**
 * Formats disconnect entries and settings payloads as text.
 */
public final class MessageFormatter
extends LogFormatter2
implements LogSink
{
	@Override
	public void writeEntry(CharArrayBuilder sb, SessionInfo entry)
	{
		sb.appendString2("Disconnect ");
		sb.appendLong(entry.getTimeout());
		sb.appendChar2(' ');
		sb.appendString2(entry.name);
		sb.appendChar2(' ');
		sb.appendString2(entry.host);
		sb.appendChar2(' ');
		sb.appendString2(entry.address);
    }

	@Override
	public void writeItem(CharArrayBuilder sb, NullPayload payload)
	{
		try
		{
			// Only rows selected with flag value 0 are printed, using each row's first two cells
			// as name and value; a decoding failure prints "<format error>" instead.
			final String[][] selectByFlags = SettingsTable.readFrom(new ByteArrayBuffer(payload.data)).selectByFlags(0);
			for (int i = 0; i < selectByFlags.length; i++)
			{
				if (i != 0)
					sb.appendString2(", ");
				
				sb.appendString2(selectByFlags[i][0]).appendChar('=').appendString2(selectByFlags[i][1]);
			}
		}
		catch (DecodingException e)
		{
			sb.appendString2("<format error>");
		}
    }
}
