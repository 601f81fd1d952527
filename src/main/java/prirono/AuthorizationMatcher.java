/*
 * Only this package can build one; name and code go straight to Property.
 */
package prirono;

/**
 * Property with text values.
 */
public final class AuthorizationMatcher extends Property {
	AuthorizationMatcher(String name, int code) {
		super(name, code);
	}
}
