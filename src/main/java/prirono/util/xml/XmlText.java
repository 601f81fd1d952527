/*
 * A text node: it passes the fixed name "<text>", two nulls and the location to XmlNode, keeps the
 * string, and returns it from text().
 */
package prirono.util.xml;

import prirono.util.SourceLocation;

/**
 * A run of text between elements.
 */
public final class XmlText extends XmlNode {
    private final String text;

    public XmlText(SourceLocation location, String text) {
        super("<text>", null, null, location);
        this.text = text;
    }

    @Override
    public String text() {
        return text;
    }
}
