/*
 * It has a single abstract method, so a lambda can supply the node.
 */
package prirono.util.xml;

/**
 * Something that converts itself into an XML node.
 */
public interface XmlConvertible {
    XmlNode toXmlNode();
}
