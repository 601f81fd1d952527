/*
 * Adapts the Attributes and XmlElement reads to the methods an implementer writes: contains, both
 * get forms, attribute and locationOf are defaults that forward to getAttribute, hasAttribute and
 * withContext, passing a null default where the caller gives none. getRequiredAttribute is used by
 * no default and has to be written as well.
 */
package prirono.util.xml;

import prirono.util.DecodingException;
import prirono.util.Located;

/**
 * An element's attributes, read by name. The Attributes names lead to the ones here.
 */
public interface AttributeSource extends Attributes, XmlElement {
    /** The value, or defaultValue if there is none. */
    String getAttribute(String name, String defaultValue);

    boolean hasAttribute(String name);

    String getRequiredAttribute(String name) throws DecodingException;

    /** Where the attribute is, or the element itself for a null name. */
    Located withContext(String attribute);

    @Override
    default boolean contains(String name) {
        return hasAttribute(name);
    }

    @Override
    default String get(String name) {
        // A missing attribute therefore yields null from both get(name) and attribute(name).
        return getAttribute(name, null);
    }

    @Override
    default String get(String name, String defaultValue) {
        return getAttribute(name, defaultValue);
    }

    @Override
    default String attribute(String name) {
        return getAttribute(name, null);
    }

    @Override
    default Located locationOf(String name) {
        return withContext(name);
    }
}
