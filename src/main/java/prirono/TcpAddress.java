/*
 * Address node for one TCP endpoint with a reuseAddr option. Listening runs the endpoint through
 * the configured AddressRemapper and asks the connector for a handle. Connecting with no plan
 * yields a stream created with code 40027. Otherwise openConnection checks the port and runs
 * DeferredConnect either at once or through the throttle. It writes itself as a "tcp" XML node
 * with an "ipp" attribute and, when set, "reuseAddr".
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.OctoBuffer;
import prirono.util.TextBuilder;
import prirono.util.xml.XmlNode;

public final class TcpAddress extends SpecNode
{
    public final IpEndpoint address;
    public final boolean reuseAddr;
        
    @Override
    public final ConnectionHandle buildInstance(NetContext system)
    {
        if(system.sockets.settings.logEnabled)
            Log2.log("Listen: " + this, 15, "socksys");
        
        final IpEndpoint remapped = system.sockets.settings.defaults.remapAddress(address);
        // The identity check makes a new address only when the remapper returned a different
        // endpoint; otherwise this node is used.
        final TcpAddress myList = remapped != address
            ? new TcpAddress(remapped, reuseAddr)
            : this;
        return ReceiverFactory.checkReceiver(this, system.sockets.connector.createConnection(system, myList));
    }
    
    /**
     * Copy constructor that keeps the endpoint but takes a new reuseAddr and property map; the
     * source already passed the null check.
     */
    private TcpAddress(TcpAddress other, boolean reuseAddr, MapCollection newProps)
    {
        super(newProps);
        this.address = other.address;
        this.reuseAddr = reuseAddr;
    }

    @Override
    public final void fillXmlNode(AttributeHolder inner, XmlNode node)
    {
        // When the wrapper accepts this node as equal, the endpoint attributes go straight onto
        // the given node and its attribute map; otherwise the base class fills the node.
        if(inner.canEqual(this))
        {
            addAttributes(node);
            createXmlNode((HashMap) node.attributeMap());
        }
        else
            super.fillXmlNode(inner, node);
    }

    @Override
    public final SpecNode withOptions(AddressFilter filter)
    {
        TcpAddress result = this;
        final MapCollection newProps = filter.filter((AttributeHolder)this);
        // The client-default filter always clears reuseAddr; with any other filter, a copy is made
        // only when the filtered properties differ by identity.
        if(filter == AddressFilter.CLIENT_DEFAULT && reuseAddr)
        {
            result = new TcpAddress(this, false, newProps);
        }
        else if (newProps != properties)
            result = new TcpAddress(this, reuseAddr, newProps);
        return result;
    }

    @Override
    public final ConnectingStream buildSession(NetContext system, ConnectionPlan plan, OctoBuffer extraOutput)
    {
        if(system.sockets.settings.logEnabled)
            Log2.log("Connect: " + this + " with " + plan, 15, "socksys");
        
        return plan == null
            ? ConnectingStream.create(system, this, 40027)
            : openConnection(system, this, plan, extraOutput);
    }

    @Override
    public final boolean canEqual(Object obj)
    {
        // Only the endpoints are compared, through sameAs; reuseAddr and properties are ignored.
        return obj instanceof TcpAddress
            && address.sameAs(((TcpAddress)obj).address);
    }

    public TcpAddress(IpEndpoint address, boolean reuseAddr)
    {
        super(null);
        // Checked before assignment, so a null endpoint reaches Asserts.check first.
        if(address == null)
            Asserts.check(false, "prirono.socket3.stream.tcp.SocketAddressTCP.java(SocketAddressTCP.java:60)");
        this.address = address;
        this.reuseAddr = reuseAddr;
    }

    private static ConnectingStream openConnection(
        NetContext system,
        final TcpAddress addr, 
        final ConnectionPlan plan, 
        final OctoBuffer extraOutput)
    {
        final ConnectingStream dt = new ConnectingStream(system, addr, extraOutput);
        // Any bit above the low 16 marks a bad port: 70000 & ~0xffff is 65536, so it is rejected,
        // as is any negative port, while 65535 passes.
        if ((addr.address.port() & ~ 0xffff) != 0)
        {
            Log2.log("Cannot connect to " + addr + ": bad port number", 15, "socksys");
            // The stream is still returned, shut down with 40003, so callers always get a stream
            // object.
            dt.shutdownWithDefault(40003);
        } 
        else
        {
            final Runnable op = new DeferredConnect(system, dt, plan, addr);
            // With no throttle the connect step runs synchronously here; otherwise it is queued
            // together with its stream.
            if(system.sockets.throttle == null)
                op.run();
            else
                system.sockets.throttle.submit(dt, op);
        }
        return dt;
    }

    @Override
    public final AttributeHolder getWrapped()
    {
        return null;
    }

    public final int getType()
    {
        return 2;
    }
    
    private XmlNode addAttributes(XmlNode node)
    {
        node.setAttribute("ipp", address.toString());
        if(reuseAddr)
            node.setAttribute("reuseAddr", "true");
        return node;
    }

    public final IpEndpoint getEndpoint()
    {
        return address;
    }

    @Override
    protected final XmlNode createXmlNode(HashMap attrs)
    {
        return addAttributes(new XmlNode("tcp", attrs));
    }

    @Override
    public final boolean isDynamic()
    {
        // Port 0 is dynamic: the real port is known only once bound.
        return address.port() == 0;
    }

    @Override
    public final int hashCode()
    {
        // Built from the endpoint alone, so reuseAddr and properties do not change the hash.
        return address.hashCode() ^ 0x9fe28a62;
    }

    public TcpAddress(IpEndpoint address)
    {
        this(address, false);
    }

    @Override
    public final TextBuilder describeTo(TextBuilder text)
    {
        // Renders as "TCP:" followed by the endpoint.
        return text.appendString("TCP:").appendObject(address);
    }
}
