/*
 * A read-only lookup of string attributes by name, with an absence test, a get with fallback, and
 * a location for error messages.
 */
package prirono.util.xml;

import prirono.util.Located;

/**
 * Named string attributes, as AttributeParser reads them.
 */
public interface Attributes {
    boolean contains(String name);

    /** The value, or null if there is none. */
    String get(String name);

    String get(String name, String defaultValue);

    /** Where the attribute is, for error messages. */
    Located locationOf(String name);
}
