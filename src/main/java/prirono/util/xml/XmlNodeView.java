/*
 * Defines the read-only view of an XML node that decoding and writing code works with. Subclasses
 * supply the name, the text, the attributes and the children, and every other method here is built
 * from those four. The lookup helpers intern the requested name and compare child names with ==,
 * so they only match children whose name() returns an interned string, which XmlNode's constructor
 * provides. Failed expectations raise DecodingException with this node as the location.
 * Serialization goes through XmlWriter with different settings, and the string forms are trimmed
 * after writing.
 */
package prirono.util.xml;

import prirono.collect.util.Collection;
import prirono.collect.util.Comparators;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MutableSequence;
import prirono.collect.util.RingList;
import prirono.collect.util.Sequence;
import prirono.collect.util.Transform;
import prirono.util.ByteArrays;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;
import prirono.util.Located;
import prirono.util.SourceLocation;
import prirono.util.StringUtils;
import prirono.util.TextAppender;
import prirono.util.TextBuilder;

public abstract class XmlNodeView implements AttributeSource, Located, TextAppender
  {
    public static final Transform EMPTY = new EmptyTransform();

    public abstract MapCollection attributes();

    public abstract String name();

    public abstract String text();

    public abstract Sequence children();

    public final void requireName(final String required_name) throws DecodingException
      {
        // Identity is checked first, which succeeds at once for interned names; equals is the
        // fallback.
        if (required_name != name() && !required_name.equals(name()))
          throw new DecodingException(this, "This should be a <" + required_name + "> node");

        // Reached only after the name matched; the base skipSpace does nothing.
        skipSpace(false);
      }

    @Override
    public final String getRequiredAttribute(String name) throws DecodingException
      {
        // When getAttribute is XmlNode's, a missing attribute and one with a non-String value both
        // count as absent.
        final String attr = getAttribute(name, (String) null);
        if (attr == null)
          {
            throw new DecodingException(this,
                                        "A '" + name + "' attribute is required here");
          }
        return attr;
      }

    public final XmlNodeView optionalChild(String required_name, XmlNodeView default_value)
      throws DecodingException
      {
        XmlNodeView result = default_value;
        // All matches are collected first so that duplicates can be detected: with required_name
        // "opt", two opt children raise an error and none returns default_value.
        Collection children = this.childrenNamed(required_name);
        switch (children.size())
          {
          case 0:
            break;
          case 1:
            result = (XmlNodeView) children.getFirstKey();
            break;
          default:
            throw new DecodingException(this,
                                        "This element should have at most one child with name "
                                           + required_name);
          }
        return result;
      }

    public final XmlNodeView getOnlyChild() throws DecodingException
      {
        // Zero children and two or more children both throw.
        if (children().size() != 1)
          throw new DecodingException(this, "This element should have exactly one child");

        return (XmlNodeView) children().getFirstKey();
      }

    public final boolean hasChild(final String name)
      {
        // Interned so that == against the interned child names works; name must be non-null.
        String childName = name.intern();
        boolean result = false;
        IIterator iterator = children().iterator();

        while (iterator.hasNext())
          {
            XmlNodeView child = (XmlNodeView) iterator.next();
            // The first match in child order wins, and the loop stops there.
            if (child.name() == childName)
              {
                result = true;
                break;
              }
          }

        return result;
      }

    public final XmlNodeView getChildOr(String required_name, XmlNodeView default_value)
      {
        // A null name matches nothing, so the default is returned.
        if (required_name != null)
          {
            String childName = required_name.intern();
            XmlNodeView result = default_value;
            IIterator iterator = children().iterator();
            while (iterator.hasNext())
              {
                XmlNodeView child = (XmlNodeView) iterator.next();
                if (child.name() == childName)
                  {
                    result = child;
                    break;
                  }
              }
            return result;
          }
        else
          return default_value;
      }

    public final MutableSequence childrenNamed(String required_name)
      {
        MutableSequence result;
        if (required_name != null)
          {
            String childName = required_name.intern();
            // A new list on each call; matches keep the order they have in children().
            result = new RingList(4);
            IIterator iterator = children().iterator();
            while (iterator.hasNext())
              {
                XmlNodeView child = (XmlNodeView) iterator.next();
                if (child.name() == childName)
                  {
                    result.add(child);
                  }
              }
          }
        else
          {
            // A null name returns a RingList made from all the children.
            result = new RingList(children());
          }
        return result;
      }

    @Override
    public final String toString()
      {
        CharArrayBuilder result = new CharArrayBuilder();
        writeTo(result);
        // Leading and trailing whitespace from the writer is removed.
        result.trim();
        return result.toString();
      }

    /**
     * A hook that requireName calls after a successful name check; subclasses may override it.
     */
    public void skipSpace(boolean skip) { }

    public final int childCount()
      {
        return children().size();
      }

    /**
     Writes "<tag_name", followed by the sorted attributes if write_attributes
     is set, then "/" if there are no children, then ">".
     Does NOT write the closing tag.
     */

    public final TextBuilder writeOpenTag(TextBuilder buffer, boolean write_attributes)
      {
        buffer.appendChar('<').appendString(name());

        if (write_attributes)
          {
            final MapCollection attributes = attributes();
            // The keys are copied into an array sized to the map so that they can be sorted.
            final String[] attribute_keys = new String[attributes.size()];
            attributes.keys(attribute_keys);
            // Sorting makes the attribute order in the output independent of the map's iteration
            // order: keys b and a are always written as a, then b.
            ByteArrays.quickSort(Comparators.NATURAL, attribute_keys);
            for (int i = 0; i < attribute_keys.length; ++i)
              {
                buffer.appendChar(' ');
                String attribute_key = attribute_keys[i];
                buffer.appendString(attribute_key);
                buffer.appendChar('=');
                // Values are cast to String, so a non-String value throws ClassCastException.
                String attribute_value = (String) attributes.get(attribute_key);
                XmlEscaper.appendQuoted(buffer, attribute_value, false, null);
              }
          }
        // "/" is written for a node with no children whether or not attributes were written: a
        // node named item with no attributes and no children gives <item/>.
        if (children().isEmpty())
          {
            buffer.appendChar('/');
          }
        buffer.appendChar('>');
        return buffer;
      }

    public final TextBuilder writeFormatted(final TextBuilder target)
      {
        // serialize and toXmlString both produce their output through this writer setting.
        new XmlWriter(target, 0xC3).write(this);
        return target;
      }

    public final TextBuilder writeIndented(int indent_factor, final TextBuilder target)
      {
        new XmlWriter(target, indent_factor).write(this);
        return target;
      }

    @Override
    public final TextBuilder writeTo(final TextBuilder target)
      {
        // Uses XmlWriter's default settings; toString builds on this and then trims the result.
        new XmlWriter(target).write(this);
        return target;
      }

    private String describeLocation(String attribute)
      {
        SourceLocation location = this.location();
        CharArrayBuilder result = new CharArrayBuilder();
        String text = text();
        if (text == null) {
            // Attributes are printed only when no real source position is available, where
            // UNSPECIFIED_STREAM is recognised by identity.
            writeOpenTag(result, location == null || location == XmlParser.UNSPECIFIED_STREAM);
        }
        else {
            // A text node is described by its quoted text instead of a tag.
            result.append(StringUtils.quote(text));
        }
        if (attribute != null)
          {
            // For example, attribute "id" appends: attribute 'id'.
            result.append(" attribute '");
            result.append(attribute);
            result.append('\'');
          }

        if (location != null)
          result.append(" at ").appendLocation(location);

        return result.toString();
      }

    public IMapIterator attributeIterator()
      {
        return attributes().mapIterator();
      }

    static String describeWith(XmlNodeView receiver, String attribute)
      {
        // Static access so that code in the same package can describe any node with an attribute
        // context.
        return receiver.describeLocation(attribute);
      }

    @Override
    public final String describe()
      {
        return describeLocation(null);
      }

    @Override
    public final Located withContext(String attribute)
      {
        // A null attribute returns the node itself; otherwise an XmlAttributeSupplier carries the
        // node and the attribute name.
        return attribute != null ? new XmlAttributeSupplier(this, attribute)
                                 : this;
      }

    public final String toPrettyString()
      {
        // Uses an indent factor of 16.
        return toStringIndented(16);
      }

    public final String toStringIndented(int indent_factor)
      {
        CharArrayBuilder result = new CharArrayBuilder();
        writeIndented(indent_factor, result);
        result.trim();
        return result.toString();
      }

    public final String serialize()
      {
        return writeFormatted(new CharArrayBuilder()).toString();
      }

    /** Same as serialize. */
    public final String toXmlString()
      {
        return serialize();
      }

// Tree navigation support:

    public final XmlNodeView getRoot()
      {
        return XmlNodeViewWrapper.wrap(this);
      }

    public IIterator childIterator()
      {
        // XmlNode overrides this to return its own child cursor.
        return children().iterator();
      }
  }
