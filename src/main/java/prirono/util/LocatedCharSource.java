/*
 * Decorates a RawCharSource by passing every call straight through, except that a
 * DecodingException from nextChar is rethrown as returned by withSourceDefault with the owner as
 * the location.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Reads a raw source and gives its decoding errors the location of the stream reading it.
 */
public final class LocatedCharSource implements CharSource {
	private final Located owner;
	private final RawCharSource raw;

	public LocatedCharSource(Located owner, RawCharSource raw) {
		this.owner = owner;
		this.raw = raw;
	}

	@Override
	public char nextChar() throws DecodingException {
		try {
			return raw.nextChar();
		} catch (DecodingException e) {
			// The caller gets what withSourceDefault returns, not the raw exception, so the error
			// can name the owner's place.
			throw e.withSourceDefault(owner);
		}
	}

	@Override
	public boolean isReady() {
		return raw.isReady();
	}

	@Override
	public boolean isDetected() {
		return raw.isDetected();
	}

	@Override
	public CharDecoder withEncoding(String charsetName) throws UnsupportedEncodingException {
		// The new decoder comes from raw directly, so its errors do not pass through this wrapper.
		return raw.withEncoding(charsetName);
	}
}
