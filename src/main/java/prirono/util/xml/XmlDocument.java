/*
 * A plain holder filled field by field during a parse; declaration starts as an empty map sized 8,
 * the rest start null.
 */
package prirono.util.xml;

import prirono.collect.util.HashMap;
import prirono.collect.util.LinkedChain;

/**
 * What a parse yields at the top level: the declaration's settings, the doctype and the nodes.
 */
final class XmlDocument {
    final HashMap declaration = new HashMap(8);
    String doctype;
    ExternalEntity externalId;
    LinkedChain nodes;
}
