/*
 * Declares a flag-valued property whose behaviour all comes from BooleanMatcher.
 */
package prirono;

/**
 * Property that is a flag: set only as Boolean.TRUE.
 */
public final class InSocketCoreMatcher extends BooleanMatcher {
	InSocketCoreMatcher(String name, int code) {
		super(name, code);
	}
}
