/*
 * Holds one XML element, either parsed or built by hand: an interned tag name, a mutable attribute
 * map, a mutable child list and an optional source location. Every constructor leads into the
 * four-argument one, which supplies an empty LinkedChain or a HashMap of capacity 4 when children
 * or attributes are null. The editing methods return this, so calls can be chained. The
 * XmlNodeView accessors return the node's own map and list, so edits made through them show up in
 * later lookups and serialization. copyNodeWithLocation rebuilds a tree node by node and turns any
 * node with text into an XmlText.
 */
package prirono.util.xml;

import prirono.Asserts;
import prirono.collect.util.Collection;
import prirono.collect.util.HashMap;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.KeyedCollection;
import prirono.collect.util.LinkedChain;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MutableSequence;
import prirono.collect.util.RingList;
import prirono.collect.util.Sequence;
import prirono.collect.util.SequenceIterator;
import prirono.util.Located;
import prirono.util.Locations;
import prirono.util.SourceLocation;

/**
 A class for representing individual elements of parsed XML.
 */
public class XmlNode extends XmlNodeView implements Located, AttributeSource, EditableNode
  {
    /**
     * A map passed to a constructor is stored as the same object, so the caller and this node
     * share it.
     */
    private KeyedCollection attributeMap;

    /**
     * childIterator returns this cursor, so iteration runs over the same list that childList
     * returns.
     */
    public final SequenceIterator childCursor()
      {
        return children.sequenceIterator();
      }

    /**
     * The SourceLocation is passed on as the Located argument; a null location leaves location()
     * returning null.
     */
    public XmlNode(String name, KeyedCollection attributes, SourceLocation location)
      {
        this(name, attributes, null, location);
      }

    public XmlNode(String name, KeyedCollection attributes)
      {
        this(name, attributes, null, null);
      }

    public XmlNode(String name)
      {
        this(name, null, null, null);
      }

    @Override
    public IMapIterator attributeIterator()
      {
        return attributeEntries();
      }

    public XmlNode setAttribute(String key, String value)
      {
        Asserts.requireNonNull(key);
        Asserts.requireNonNull(value);
        // Returns this so that several attributes can be set in one chained expression.
        attributeMap.put(key, value);
        return this;
      }

    public final XmlNode addChild(final XmlNodeView child)
      {
        // A null child triggers Asserts.check with a false condition.
        if (child == null)
          Asserts.check(false, "prirono.util.xml.XmlNode.java(XmlNode.java:281)");
        children.add(child);
        return this;
      }

    @Override
    public final boolean hasAttribute(final String name)
      {
        // A key mapped to a non-String value still counts as present here, although getAttribute
        // returns its fallback for such a key.
        return attributeMap.get(name) != null;
      }

    public final XmlNode addChildren(final Collection children)
      {
        // Uses this.children because the parameter has the same name as the field.
        this.children.addAll(children);
        return this;
      }

    /**
     Copies a node; its children are copied too if include_children is set,
     otherwise the new node gets a new list of the same children.
     */
    public static XmlNode copyNode(final XmlNodeView node, boolean includeChildren)
      {
        return copyNodeWithLocation(node, includeChildren, null, true);
      }

    public static XmlNode copyNodeWithLocation(final XmlNodeView node,
                                               boolean includeChildren,
                                               SourceLocation other_location,
                                               boolean override_location)
      {
        // Stays null when node is null, so a null input gives a null copy.
        XmlNode result = null;
        if (node != null)
          {
            MutableSequence childList = null;
            // Deep copy: each child is copied recursively with the same location arguments, so the
            // whole subtree gets the same location handling.
            if (includeChildren)
              {
                Collection source_children = node.children();
                // Sized to the number of source children, because exactly that many copies are
                // added.
                childList = new RingList(source_children.size());
                final IIterator iterator = source_children.iterator();
                while (iterator.hasNext())
                  {
                    final XmlNodeView child = (XmlNodeView) iterator.next();
                    XmlNode childResult = copyNodeWithLocation(child, true, other_location, override_location);
                    childList.add(childResult);
                  }
              }
            else
              {
                // Shallow copy: the new node gets a new RingList made from the source node's
                // children instead of recursive copies.
                childList = new RingList(node.children());
              }

            String text = node.text();
            // With override_location false the node's own location is left out and only
            // other_location goes to Locations.combine; copyNode passes null and true.
            SourceLocation location = Locations.combine(other_location, override_location ? node.location() : null);
            // A non-null text marks a text node, which becomes an XmlText; an element copy gets a
            // new HashMap built from the source attributes, so setAttribute on the copy writes to
            // that map.
            if (text == null)
              result = new XmlNode(node.name(), new HashMap(node.attributes()), childList, location);
            else
              result = new XmlText(location, text);
          }
        return result;
      }

    public XmlNode(String name, KeyedCollection attributes, MutableSequence children)
      {
        this(name, attributes, children, null);
      }

    /**
     The interned tag name.
     */
    private String name;
    /**
     * Null when the node was built without a Located source.
     */
    private SourceLocation location;

    @Override
    public final SourceLocation location()
      {
        return location;
      }

    private MutableSequence children;
    public final MutableSequence childList()
      {
        return children;
      }

    public XmlNode(String name,
                   KeyedCollection attributes,
                   MutableSequence children,
                   Located source_location)
      {
        super();
        // A null list is replaced by an empty LinkedChain, so children() never returns null for
        // nodes built here.
        this.children = children == null ? new LinkedChain() : children;
        attributeMap = (attributes == null) ? new HashMap(4) : attributes;
        // Interning lets XmlNodeView compare child names with ==; name must be non-null or this
        // throws NullPointerException.
        this.name = name.intern();
        // Only the SourceLocation of the Located argument is kept.
        this.location = source_location == null ? null : source_location.location();
        // The check applies only to the exact XmlNode class, so subclasses may use names that
        // start with '<'; for example, an XmlNode named "<x" triggers Asserts.assertLogged.
        if (name.startsWith("<") && (getClass() == XmlNode.class))
          {
            Asserts.assertLogged(false, "An ordinary XML node cannot have the name "
                                      + name + ":\n" + source_location);
          }
      }

    @Override
    public final String getAttribute(String required_attribute, String or_return)
      {
        // The fallback is returned both for a missing key and for a non-String value.
        String result = or_return;
        Object value = attributeMap.get(required_attribute);
        if (value instanceof String)
          result = (String) value;
        return result;
      }

    public final XmlNode addAttributes(final MapCollection attributes)
      {
        attributeMap.putAll(attributes);
        return this;
      }

    /** Same as addAttributes. */
    public final XmlNode putAttributes(final MapCollection attributes)
      {
        return addAttributes(attributes);
      }

    public final KeyedCollection attributeMap()
      {
        return attributeMap;
      }

    public final XmlNode getChildOr(String name, XmlNode default_value)
      {
        // The cast throws ClassCastException if the first match, or the default when nothing
        // matches, is an XmlNodeView that is not an XmlNode.
        return (XmlNode) super.getChildOr(name, default_value);
      }

    public final MMapIterator attributeEntries()
      {
        // The iterator runs over the node's own attribute map, and attributeIterator returns it
        // too.
        return attributeMap.iterator();
      }

// XmlNodeView methods

    @Override
    public final String name()
      {
        return name;
      }

    @Override
    public Sequence children()
      {
        return childList();
      }

    @Override
    public IIterator childIterator()
      {
        return childCursor();
      }

    @Override
    public MapCollection attributes()
      {
        return attributeMap();
      }

    @Override
    public String text()
      {
        // Null for every element node; copyNodeWithLocation and describeLocation take a non-null
        // text to mean a text node.
        return null;
      }

// END: XmlNodeView methods
  }
