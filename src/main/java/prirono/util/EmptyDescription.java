/*
 * A SourceLocation whose describe returns the given text unchanged, with no position attached.
 */
package prirono.util;

/**
 * The place of something that was not read from a source: only a text says what it is.
 */
public final class EmptyDescription extends SourceLocation {
	private final String text;

	public EmptyDescription(String text) {
		this.text = text;
	}

	@Override
	public String describe() {
		return text;
	}
}
