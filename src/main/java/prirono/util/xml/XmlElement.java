package prirono.util.xml;

/**
 * An element whose attributes can be read by name.
 */
public interface XmlElement {
    /** The attribute's value, or null if there is none. */
    String attribute(String name);
}
