/*
 * Declares a property whose only valid values are FilterRef instances.
 */
package prirono;

/**
 * Property whose values are filters.
 */
public final class MessageFilter extends Property {
	MessageFilter(String name, int code) {
		super(name, code);
	}

	@Override
	public boolean isValidValue(Object value) {
		// A null value fails as well, since instanceof is false for null.
		return value instanceof FilterRef;
	}
}
