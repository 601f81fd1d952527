package prirono.util.xml;

/**
 * Something that writes itself as an XML node.
 */
public interface XmlSerializable {
    XmlNode toXml();
}
