package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.KeyedCollection;
import prirono.collect.util.MapCollection;
import prirono.util.CharArrayBuilder;
import prirono.util.Located;
import prirono.util.SourceLocation;
import prirono.util.TextBuilder;
import prirono.util.TextLocation;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlSerializable;

/**
 * Holder of a property map. It may wrap another holder or stand on a set of
 *  underlying holders.
 */
public abstract class AttributeHolder extends ServerAddressList implements XmlSerializable, Located {
    
	@Override
	public final boolean equals(Object o) {
    	boolean retVal;
        if (this == o) {
            retVal = true;
        } else {
            if (this.canEqual(o)) {
                final AttributeHolder other = (AttributeHolder) o;
                {
                    // Properties with bit 0x1 set are not compared.
                    for (IMapIterator it = properties.entryIterator(); it.hasNext();) {
                        final Property key = (Property) it.next();
                        if ((key.code & 1) == 0) {
                            final Object theirs = it.value();
                            // A null value stored under a compared key would throw here.
                            if (!theirs.equals(other.getProperty(key))) return false;
                        }
                    }
                    for (IMapIterator it = other.properties.entryIterator(); it.hasNext();) {
                        final Property key = (Property) it.next();
                        if ((key.code & 1) == 0) {
                            // Values were already compared in the first loop; here only presence
                            // is checked.
                            if (properties.containsKey(key)) continue;
                            return false;
                        }
                    }
                }
                retVal = true;
            } else {
                retVal = false;
            }
        }
        return retVal;
    }
    
    /**
     * @param sb
     * @return sb, with "/name" appended when a name is set
     */
    public final TextBuilder appendPath(TextBuilder sb) {
        describeTo(sb);
        String name = getName();
        if (name != null) {
            sb.appendChar('/').appendString(name);
        }
        return sb;
    }
    
    /**
     * @param key
     * @return The value for key
     */
    public final Object getProperty(Property key) {
        return properties.get(key);
    }
    
    /**
     * @return The method bits of the wrapped holder, or the union of those of the underlying holders.
     */
    public int getUnderlyingMethods() {
        
        int returnValue = 0;
        AttributeHolder modeWasher = getWrapped();
        if (modeWasher != null) {
            returnValue = modeWasher.getUnderlyingMethods();
        } else {
            final AttributeHolder[] underlying = getUnderlying();
            if (underlying == null) {
                // If the check does not throw, the loop below throws a NullPointerException on the
                // null array.
                Asserts.check(false, "getUnderlyingConnectionMethod: " + getClass());
            }
            
            // With no wrapped holder and an empty underlying array the result is 0.
            for (int i = 0; i < underlying.length; i++) {
                returnValue = returnValue | underlying[i].getUnderlyingMethods();
            }
        }
        return returnValue;
    }
    
    /**
     * @return The holder wrapped by this one, or null.
     */
    public abstract AttributeHolder getWrapped();
    
    /**
     * @return true if the wrapped holder, or any underlying holder, returns true
     */
    public boolean checkUnderlying() {
        final AttributeHolder child = getWrapped();
        if (child != null) {
            return child.checkUnderlying();
        }
        final AttributeHolder[] underlying = getUnderlying();
        // A holder with neither a wrapped nor underlying holder yields false.
        if (underlying == null) { return false; }
        
        for (int i = 0; i < underlying.length; i++) {
            if(underlying[i].checkUnderlying()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Properties with bit 0x20 here, or 0x10 in the other, never match.
     * Properties with bit 0x8 must be present with equal values in both.
     * @return
     */
    public final boolean matchesConfig(AttributeHolder other) {
        {
            for (IMapIterator it = properties.entryIterator(); it.hasNext();) {
                final Property key = (Property) it.next();
                // A 0x20 key on this side fails the match whatever the other holds.
                if ((key.code & 0x20) != 0) return false;
                if ((key.code & 8) != 0) {
                    final Object theirs = it.value();
                    // The equality test is made from this side's value, so a null value here would
                    // throw.
                    if (!theirs.equals(other.getProperty(key))) return false;
                }
            }
            for (IMapIterator it = other.properties.entryIterator(); it.hasNext();) {
                final Property key = (Property) it.next();
                // Checked on the other side's keys only: 0x10 keys on this side do not matter.
                if ((key.code & 0x10) != 0) return false;
                if ((key.code & 8) != 0) {
                    // Only presence is checked; values were compared in the first loop.
                    if (properties.containsKey(key)) continue;
                    return false;
                }
            }
        }
        return true;
    }
    
    @Override
    public final String getDescription() {
        final Object name = getProperty(Property.SERVER_ID);
        // The LOCATION value must implement Located, or the cast throws.
        Located lofasz = (Located) getProperty(Property.LOCATION);
        String pfos;
        if (name != null) {
            pfos = name.toString();
            if (lofasz != null) {
                pfos += " at " + lofasz.getDescription();
            } else {
                // Appending this calls toString(), which prints the path including the name again.
                pfos += " as " + this;
            }
        } else {
            if (lofasz != null) {
                pfos = lofasz.getDescription();
            } else {
                pfos = "Anonymous " + this;
            }
        }
        return pfos;
    }
    
    /**
     * @return The location of the LOCATION property, or one named after the server id or class.
     */
    @Override
    public final SourceLocation getSourceLocation() {
        SourceLocation stuff;
        final Located lofasz = (Located) getProperty(Property.LOCATION);
        if (lofasz != null) {
            stuff = lofasz.getSourceLocation();
        } else {
            Object name = getProperty(Property.SERVER_ID);
            if (name == null) {
                name = getClass();
            }
            stuff = new TextLocation(name.toString());
        }
        return stuff;
    }
    
    /**
     * @return The holder at the bottom of the wrapping chain, following the first underlying holder.
     */
    public final AttributeHolder getRoot() {
        AttributeHolder wrapmama = this;
        AttributeHolder next;
        // Follows the wrapped holder first, then the first underlying holder; loops forever on a
        // cycle.
        do {
            next = wrapmama.getWrapped();
            if (next != null) {
                wrapmama = next;
            } else {
                final AttributeHolder[] nested = wrapmama.getUnderlying();
                // An empty underlying array also ends the walk here.
                if (nested == null || nested.length == 0) { return wrapmama; }
                wrapmama = nested[0];
            }
        } while (true);
    }
    
    @Override
    public final AttributeHolder[] getEntries() {
        final AttributeHolder[] pruds = new AttributeHolder[1];
        pruds[0] = this;
        return pruds;
    }
    
    @Override
    public final XmlNode toXmlNode() {
        // Holders without a SERVER_ID build their node from properties instead of the superclass
        // form.
        if (!properties.containsKey(Property.SERVER_ID)) return buildXmlNode();
        return super.toXmlNode();
    }
    
    /**
     * @return A node built from all properties without bit 0x40.
     */
    public final XmlNode buildXmlNode() {
        HashMap mom = new HashMap();
        for (IMapIterator it = properties.entryIterator(); it.hasNext();) {
            final Property key = (Property) it.next();
            // Properties with bit 0x40 are left out of the XML.
            if ((key.code & 0x40) != 0) {
                continue;
            }
            mom.put(key.name, key.formatValue(it.value()));
        }
        return createXmlNode(mom);
    }
    
    /**
     * Adds the node built by buildXmlNode() as a child of node.
     * @param template
     * @param node
     */
    public void fillXmlNode(AttributeHolder template, XmlNode node) {
        node.addChild(buildXmlNode());
    }
    
    /**
     * @return ANY_ENDPOINT for the root holder, else the root's value.
     */
    public IpEndpoint getRootType() {
        final AttributeHolder wraptop = getRoot();
        // When this is its own root, ANY_ENDPOINT is returned.
        if (wraptop == this) {
            return IpEndpoint.ANY_ENDPOINT;
        } else {
            // The root's getRoot() returns itself, so this recursion ends after one step.
            return wraptop.getRootType();
        }
    }
    
    /**
     * @return the SERVER_ID property.
     */
    public final String getName() {
        return (String) properties.get(Property.SERVER_ID);
    }
    
    @Override
    public final String toString() {
        return appendPath(new CharArrayBuilder()).toString();
    }
    
    /**
     * @return always null
     */
    public final AttributeHolder[] getUnderlying() {
        // Being final and null, every holder relies on getWrapped() for any descent.
        return null;
    }
    
    public final MapCollection properties;
    
    /**
     * Copies the formatted values of all properties with bit 0x20 into here.
     */
    protected final void copyPublicTo(KeyedCollection here) {
        for (IMapIterator it = properties.entryIterator(); it.hasNext();) {
            final Property key = (Property) it.next();
            if ((key.code & 0x20) != 0) {
                here.put(key.name, key.formatValue(it.value()));
            }
        }
    }
    
    /**
     * @param options the property map; null gives the empty map
     */
    protected AttributeHolder(MapCollection options) {
        // The map is used as given; nothing is copied.
        properties = options == null ? MapCollection.EMPTY : options;
    }
    
    protected abstract XmlNode createXmlNode(HashMap properties);

    public abstract TextBuilder describeTo(TextBuilder text);
    
    protected abstract boolean canEqual(Object other);

    @Override
    public abstract int hashCode();
}
