/*
 * Reads named parameters at three strictness levels, a test, a lookup with fallback and one that
 * fails, and finds children by name.
 */
package prirono.util.xml;

import prirono.util.DecodingException;
import prirono.util.Located;

/**
 * Named parameters, and children that can be found by name.
 */
public interface XmlAttributeSource {
    boolean hasParameter(String name);

    /** The value, or def if there is none. */
    String getParameterOr(String name, String def);

    /** The value; its absence is an error. */
    String getParameter(String name) throws DecodingException;

    /** The named child, or null. */
    Located getChild(String name);
}
