/*
 * Declares a text-valued property whose behaviour all comes from Property.
 */
package prirono;

/**
 * Property with text values.
 */
public final class ParamsMatcher extends Property {
	ParamsMatcher(String name, int code) {
		super(name, code);
	}
}
