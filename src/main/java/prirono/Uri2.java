/*
 * Splits a request target at the first '?' into a path and a parameter map that can still be
 * changed. HttpUtil rebuilds the full text on demand, so toFullString reflects parameters set
 * after parsing. Equality compares path and parameters, while the hash uses the path alone.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;

/**
 * The path of a URL with its query parameters, as in "/ms2/42/a?prepareonly=true".
 */
public final class Uri2
{
	private final String path;
	/**
	 * Holds String values keyed by name, and getParameterOr casts each value to String.
	 */
	private final HashMap parameters;

	/** Parses a path with an optional query after '?'. */
	public Uri2(String text) throws DecodingException
	{
		final int q = text.indexOf('?');
		// Example: "/ms2/42/a?prepareonly=true" gives path "/ms2/42/a" and query
		// "prepareonly=true". Text without '?' is all path.
		path = q < 0 ? text : text.substring(0, q);
		parameters = q < 0 ? new HashMap(3) : HttpUtil.parseQuery(text.substring(q + 1));
	}

	public Uri2(Uri2 other)
	{
		path = other.path;
		// Builds a new HashMap from the other's parameters, while the path string is shared.
		parameters = new HashMap(other.parameters);
	}

	public void setParameter(String name, String value)
	{
		parameters.put(name, value);
	}

	public boolean hasParameter(String name)
	{
		return parameters.containsKey(name);
	}

	public String getParameterOr(String name, String def)
	{
		final Object value = parameters.get(name);
		return value == null ? def : (String) value;
	}

	public String getParameter(String name) throws DecodingException
	{
		final String value = getParameterOr(name, null);
		if (value == null)
			throw new DecodingException("Parameter '" + name + "' missing in " + toFullString());
		return value;
	}

	/** The path with the query, as sent in a request line. */
	public String toFullString()
	{
		final CharArrayBuilder b = new CharArrayBuilder(path);
		// With no parameters the result is the path alone, with no '?'.
		if (!parameters.isEmpty())
		{
			b.appendChar2('?');
			HttpUtil.writeQuery(parameters, b);
		}
		return b.toString();
	}

	/** The path alone. */
	@Override
	public String toString()
	{
		return path;
	}

	public boolean equals(Uri2 other)
	{
		return other != null && path.equals(other.path) && parameters.equals(other.parameters);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Uri2 && equals((Uri2) o);
	}

	@Override
	public int hashCode()
	{
		// Only the path is hashed. Equal objects share their path, so the hash agrees with equals.
		return path.hashCode();
	}
}
