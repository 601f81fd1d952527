/*
 * Immutable host and port pair, built directly or parsed from text; its text forms put IPv6 hosts
 * in brackets. getHost, getHostName and host() return the same field, as do getPort and port().
 */
package prirono;

import prirono.util.AttributeParser;
import prirono.util.DecodingException;

/**
 * A host name or address with a port, as written in "host:port" or "[v6 address]:port".
 */
public final class HostPort
{
	private final String host;
	private final int port;

	public HostPort(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	/** Parses "host:port", "[address]:port" or a host alone, which gets port 0. */
	public HostPort(String text) throws DecodingException
	{
		int portStart = -1;
		// Example: "[::1]:8080" gives host "::1" and port 8080, and "[::1]" alone gives port 0.
		if (text.startsWith("["))
		{
			final int close = text.indexOf(']');
			if (close < 0)
				throw new DecodingException("Unclosed '[' in '" + text + "'");
			host = text.substring(1, close);
			if (close + 1 < text.length())
			{
				if (text.charAt(close + 1) != ':')
					throw new DecodingException("Expected ':' after ']' in '" + text + "'");
				portStart = close + 2;
			}
		}
		else
		{
			final int colon = text.indexOf(':');
			// A host with several colons is a bare IPv6 address without a port.
			if (colon >= 0 && colon == text.lastIndexOf(':'))
			{
				// Example: "host:80" splits at its only colon into "host" and 80, while "fe80::1"
				// has several colons and is kept whole with port 0.
				host = text.substring(0, colon);
				portStart = colon + 1;
			}
			else
				host = text;
		}
		// portStart stays -1 when no port was written, which gives port 0.
		port = portStart < 0 ? 0 : AttributeParser.parseInt(text.substring(portStart));
	}

	/** Puts an IPv6 address in brackets, so ":port" can follow it. */
	public static String bracketIpv6(String host)
	{
		// Example: "::1" becomes "[::1]", while "host" and "[::1]" come back unchanged.
		return host.indexOf(':') >= 0 && !host.startsWith("[") ? "[" + host + "]" : host;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public String getHostName()
	{
		return host;
	}

	public String host()
	{
		return host;
	}

	public int port()
	{
		return port;
	}

	/** The host alone, as a URL names it when it leaves out the port. */
	public String toRawString()
	{
		return bracketIpv6(host);
	}

	@Override
	public String toString()
	{
		// A host parsed without a port prints as "host:0".
		return bracketIpv6(host) + ":" + port;
	}
}
