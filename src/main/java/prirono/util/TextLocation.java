/*
 * getDescription returns the stored text unchanged, null included, with nothing else behind it.
 */
package prirono.util;

/**
 * A source location known only by a text, such as a server id or class name.
 */
public final class TextLocation extends SourceLocation {
	private final String text;

	public TextLocation(String text) {
		this.text = text;
	}

	@Override
	public String getDescription() {
		return text;
	}
}
