/*
 * Address node that wraps an inner address with a numeric prefix. Connecting prepends the prefix
 * to the extra output as a short, then lets the inner address build the session. Listening
 * registers a SocketPrefixStream receiver for the prefix through PrefixDispatcher. The SYMMETRIC
 * property, tested by hasFlag, wraps outgoing sessions in a ConnectTask and adds '@' to the
 * description. Prefix 99999 is special: it is kept untruncated, makes the node dynamic and can get
 * a replacement endpoint when listening.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.collect.util.SingletonMap;
import prirono.util.OctoBuffer;
import prirono.util.TextBuilder;
import prirono.util.xml.XmlNode;

/**
 * Wraps an address so that streams are dispatched by a numeric prefix.
 */
public final class PrefixedStream extends SpecNode
{
    public final SpecNode inner;
   
    @Override
    public final TextBuilder describeTo(TextBuilder text)
    {
        // Renders as the inner description followed by the prefix in brackets, e.g. prefix 7 with
        // the flag gives "...[7@]", without it "...[7]".
        inner.describeTo(text).appendChar('[').appendInt(prefix);
        if(hasFlag())
            text.appendChar('@');
        return text.appendChar(']');
    }

    @Override
    public final ConnectingStream buildSession(NetContext system, ConnectionPlan plan, OctoBuffer extraOutput)
    {
        if(system.sockets.settings.logEnabled)
            Log2.log("Connect: " + this, 15, "socksys");
        
        if (extraOutput == null)
        {
            // A missing buffer is replaced so the prefix can always be written.
            extraOutput = new OctoBuffer();
        }
        // Nesting puts the innermost prefix first: PrefixedStream(3, PrefixedStream(5, tcp))
        // writes 3, then the inner node writes 5 in front, giving 5 then 3.
        extraOutput.prependShort(prefix);
        ConnectingStream dt = inner.buildSession(system, plan, extraOutput);
        dt.bindSpec(this);
        // The session is bound to this spec before any ConnectTask wrapping.
        return hasFlag() ? new ConnectTask(dt, this) : dt;
    }

    @Override
    protected XmlNode createXmlNode(HashMap attrs)
    {
        final XmlNode node = new XmlNode("prefixstream", attrs);
        attrs.put("prefix", Integer.toString(prefix));

        inner.fillXmlNode(this, node);
        return node;
    }

    public final PrefixedStream rebindTo(AddressFilter filter)
    {
        final SpecNode newInner = inner.withOptions(filter);

        final MapCollection newProps = filter.filter((AttributeHolder)this);
        // The identity comparisons return this when the filter changed neither the inner address
        // nor the properties, avoiding a new object.
        return (newInner == inner && newProps == properties) ? this : new PrefixedStream(newInner, prefix, newProps);
    }

    @Override
    public final ConnectionHandle buildInstance(NetContext system)
    {
        if(system.sockets.settings.logEnabled)
            Log2.log("Listen: " + this, 15, "socksys");
        
        // The array is read back after bindPrefixes, so the replacement endpoint uses whatever
        // element 0 holds by then.
        int[] prefixes = new int[]{prefix};
        final ChannelReceiver receiver = new SocketPrefixStream(this, system, this, prefixes);
        PrefixDispatcher.bindPrefixes(system, inner, prefixes, receiver);
        // The 99999 prefix has its endpoint replaced unless the inner address is already dynamic
        // (its real address known only once bound).
        if( prefix == 99999 && !inner.isDynamic())
            receiver.replaceEndpoint(new PrefixedStream(inner, prefixes[0], properties));
        return ReceiverFactory.checkReceiver(this, receiver);
    }
    
    /**
     * Unlike the public constructors, this one stores the prefix as given and takes the property
     * map directly.
     */
    PrefixedStream(SpecNode inner, int prefix, MapCollection options)
    {
        super(options);
        this.inner = inner;
        this.prefix = prefix;
    }

    @Override
    public final boolean canEqual(final Object obj)
    {
        boolean result = false;
        if(obj instanceof PrefixedStream)
        {
            final PrefixedStream p2 = (PrefixedStream) obj;
            // Only the prefix and inner address are compared; properties such as SYMMETRIC play no
            // part.
            if(prefix == p2.prefix)
            {
                result = inner.equals(p2.inner);
            }
        }
        return result;
    }
    
    public PrefixedStream(final int prefix, SpecNode inner, boolean isFlagSet)
    {
        super(isFlagSet 
            ? new SingletonMap(Property.SYMMETRIC, Boolean.TRUE)
            : null);
        this.inner = inner;
        // Other prefixes are truncated to 16 signed bits, e.g. 70000 becomes 4464 and 40000
        // becomes -25536; 99999 stays whole so isDynamic and buildInstance can still spot it.
        this.prefix = prefix != 99999 ? (short)prefix : prefix;
    }

    @Override
    public final SpecNode withOptions(AddressFilter filter)
    {
        return rebindTo(filter);
    }

    @Override
    public final AttributeHolder getWrapped()
    {
        return inner;
    }

    public PrefixedStream(final int prefix, final SpecNode inner)
    {
        this(prefix, inner, false);
    }
    
    public final boolean hasFlag()
    {
        return properties.containsKey(Property.SYMMETRIC);
    }

    @Override
    public final int hashCode()
    {
        // Addition binds tighter than XOR, so this is (inner hash + prefix shifted left 7) XORed
        // with the constant.
        return inner.hashCode() + (prefix << 7) ^ 0x33fb5c76;
    }

    public final int prefix;

    @Override
    public final boolean isDynamic()
    {
        // The 99999 prefix alone makes it dynamic.
        return prefix == 99999
            || inner.isDynamic();
    }
}
