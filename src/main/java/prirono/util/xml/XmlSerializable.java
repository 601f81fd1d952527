/*
 * The two defaults call each other, so an implementation that overrides neither recurses until the
 * stack overflows.
 */
package prirono.util.xml;

/**
 * Something that writes itself as an XML node. toXml and toXmlNode are one operation under two
 * names: an implementation defines at least one of them.
 */
public interface XmlSerializable {
    default XmlNode toXml() {
        return toXmlNode();
    }

    default XmlNode toXmlNode() {
        return toXml();
    }
}
