/*
 * URL value made of scheme, host, port and a Uri2 path. The scheme is stored lowercased and
 * interned, and an IPv6 host is bracketed. Parameter lookups are passed to the path. toString
 * leaves out a port equal to the scheme's default. equals compares all four parts, scheme and host
 * ignoring case.
 */
package prirono;

import prirono.util.DecodingException;
import prirono.util.Located;
import prirono.util.StringUtils;
import prirono.util.xml.XmlAttributeSource;

public final class OctoURL implements XmlAttributeSource {
	private String scheme = "";

	private String host = "";

	private int port = 0;

	private final Uri2 path;

	@Override
	public boolean hasParameter(String name) {
		return path.hasParameter(name);
	}

	@Override
	public String toString() {
		String head;
		if (scheme.length() == 0)
			head = "/";
		else
			head = scheme + "://";

		String prefix = getHostAndPort();
		String fileName = path.toString();

		if (fileName.length() == 0 && defaultPort() == -1) {
			return head + prefix + fileName;
		} else {
			if (fileName.length() != 0 && fileName.charAt(0) == '/') {
				return head + prefix + fileName;
			} else {
				return head + prefix + "/" + fileName;
			}
		}
	}

    public OctoURL(String _protocol, IpEndpoint data, Uri2 path) {
        this(_protocol,data.hostString(),data.port(),path);
    }

	public OctoURL(String protocol, String host, int port, Uri2 path) {
        super();
		if (protocol==null||host==null)
			Asserts.check(false,"prirono.net.OctoURL.java(OctoURL.java:46)");
		
		// Interning lets defaultPort compare the scheme to literals with ==, since literals are
		// interned.
		scheme = prirono.util.CodePoints.lowerCase(protocol).intern();
		this.host = HostPort.bracketIpv6(host);
		this.port = port;
		this.path = new Uri2(path);
	}

	/**
	 * Any scheme not listed falls back to 80, so such a URL on port 80 prints without a port.
	 */
	public int defaultPort() {
		{
			int _defaultPort;
			if (scheme == "http")
				_defaultPort = 80;
			else if (scheme == "https")
				_defaultPort = 443;
			else if (scheme == "file" || scheme == "dir")
				_defaultPort = -1;
			else if (scheme.startsWith("rtmp"))
				_defaultPort = 1935;
            else if (scheme == "rtsp")
                _defaultPort = 554;
			else
				_defaultPort = 80;
			return _defaultPort;
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof OctoURL) {
			OctoURL url = (OctoURL) o;
			if (port == url.port && scheme.equalsIgnoreCase(url.scheme)
					&& host.equalsIgnoreCase(url.host) && path.equals(url.path))
				result = true;
		}

		return result;
	}

	@Override
	public int hashCode() {
		// scheme is stored already normalized and host is hashed ignoring case, so this hash is
		// consistent with the case-insensitive equals.
		return scheme.hashCode() + caseInsensitiveHash(host) + port + path.hashCode();
	}

	/**
	 * Each char is folded to upper and then lower case, the same folding equalsIgnoreCase uses, so
	 * hosts that equal that way hash alike.
	 */
	private static int caseInsensitiveHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		return h;
	}

	/**
	 * "http" on port 80 gives "a"; port 81 gives "a:81".
	 */
	public String getHostAndPort() {
		return port == defaultPort() ? host : host + ":" + port;
	}

    @Override
    public Located getChild(String name) {
        return null;
    }

	public Uri2 getPath() {
		return path;
	}

	@Override
	public String getParameterOr(String name,String def) {
		return path.getParameterOr(name,def);
	}

	@Override
	public String getParameter(String name) throws DecodingException {
		return path.getParameter(name);
	}

	public String getHost() {
		return host;
	}
}
