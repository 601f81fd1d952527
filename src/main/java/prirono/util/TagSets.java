/*
 * Two fixed lists decide where whitespace is kept: flagsChild tests the name against pre,
 * textarea, script and style, flagsParent against seven inline names.
 */
package prirono.util;

/**
 * Element names whose whitespace a parser keeps.
 */
public final class TagSets {
	/** Elements whose own content keeps its whitespace. */
	public static boolean flagsChild(String name) {
		return name == "pre" || name == "textarea" || name == "script" || name == "style";
	}

	/** Inline elements: their parent's text keeps its whitespace too. */
	public static boolean flagsParent(String name) {
		return name == "a" || name == "b" || name == "i" || name == "em" || name == "strong" || name == "span"
				|| name == "code";
	}
}
