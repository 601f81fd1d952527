/*
 * Looks the name up with a linear scan of fourteen void element names; the match is exact and
 * case-sensitive, so "BR" and null give false.
 */
package prirono.util;

/**
 * Rules of element names for writers.
 */
public final class TagRules {
	private static final String[] VOID_ELEMENTS = {"area", "base", "br", "col", "embed", "hr", "img", "input",
			"link", "meta", "param", "source", "track", "wbr"};

	/** True for elements that never have content and may be written as {@code <name/>}. */
	public static boolean allowsSelfClose(String name) {
		for (int i = 0; i < VOID_ELEMENTS.length; i++) {
			if (VOID_ELEMENTS[i].equals(name))
				return true;
		}
		return false;
	}
}
