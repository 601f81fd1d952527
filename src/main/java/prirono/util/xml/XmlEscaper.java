/*
 * Escapes text char by char: a char is escaped when it is in specials or, with escapeAll, is a
 * control char other than newline and tab or lies above 126. An escaped char takes a named entity
 * if the map has one, else a decimal reference. appendQuoted and quote wrap this for attribute
 * values, and toNodes maps a list of XmlConvertible items to their nodes.
 */
package prirono.util.xml;

import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;
import prirono.util.CharArrayBuilder;
import prirono.util.TextBuilder;

/**
 * Writes text and attribute values with XML escapes.
 */
public final class XmlEscaper {
    /** The line separator written instead of "\n" when a writer asks for it. */
    public static final String altLineSeparator = "\r\n";

    /**
     * Appends text, writing each char of specials, and with escapeAll each char outside printable
     * ASCII, as an entity: the name entities maps to that char, else a numeric reference.
     */
    public static void escape(TextBuilder out, String text, String specials, boolean escapeAll, MapCollection entities) {
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // With escapeAll, "é" (233) has no name among the predefined entities and is written
            // as "&#233;".
            if (specials.indexOf(c) >= 0 || (escapeAll && (c > 126 || (c < 32 && c != '\n' && c != '\t')))) {
                // A high surrogate followed by a low one becomes one reference to the whole code
                // point, so U+1F600 is written as "&#128512;"; a lone surrogate gets its own char
                // value.
                final String name = entityName(c, entities);
                if (name != null)
                    out.appendChar('&').appendString(name).appendChar(';');
                else if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1)))
                    out.appendString("&#").appendInt(Character.toCodePoint(c, text.charAt(++i))).appendChar(';');
                else
                    out.appendString("&#").appendInt(c).appendChar(';');
            } else {
                out.appendChar(c);
            }
        }
    }

    private static String entityName(char c, MapCollection entities) {
        // A null map means every escaped char becomes a numeric reference.
        if (entities != null) {
            final Character value = Character.valueOf(c);
            // The whole map is scanned for each escaped char, so the cost grows with the map's
            // size.
            for (IMapIterator i = entities.mapIterator(); i.hasNext(); ) {
                final Object name = i.next();
                // The first name whose value equals the char wins, so map order decides when two
                // names share a char.
                if (value.equals(i.getValue()))
                    return (String) name;
            }
        }
        return null;
    }

    /** Appends the value in double quotes, escaped for an attribute. */
    public static void appendQuoted(TextBuilder out, String value, boolean escapeAll, MapCollection entities) {
        out.appendChar('"');
        // Carriage return, newline and tab are escaped too, so they come back as "&#13;", "&#10;"
        // and "&#9;" instead of being turned into spaces by attribute-value normalization.
        escape(out, value, "&<>\"\r\n\t", escapeAll, entities);
        out.appendChar('"');
    }

    public static void quote(CharArrayBuilder out, String value, boolean escapeAll, MapCollection entities) {
        appendQuoted(out, value, escapeAll, entities);
    }

    /** The nodes of the XmlConvertible items, in order. */
    public static RingList toNodes(RingList items) {
        // The list is sized to the input, and each item must be an XmlConvertible or the cast
        // throws.
        final RingList nodes = new RingList(items.size());
        for (IIterator i = items.iterator(); i.hasNext(); )
            nodes.add(((XmlConvertible) i.next()).toXmlNode());
        return nodes;
    }
}
