/*
 * BooleanMatcher subclass that only passes its name and code on to the superclass.
 */
package prirono;

/**
 * Property that is a flag: set only as Boolean.TRUE.
 */
public final class EmptyPostMatcher extends BooleanMatcher {
	EmptyPostMatcher(String name, int code) {
		super(name, code);
	}
}
