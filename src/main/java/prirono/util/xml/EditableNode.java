package prirono.util.xml;

/**
 * A node whose attributes and children can be changed.
 */
public interface EditableNode {
}
