/*
 * Tries the ports of an IntSequence on one IP address, one at a time. openNextPort takes the next
 * port, builds a TcpAddress (wrapped in PrefixedStream with prefix 2 unless raw), opens a handle
 * through its buildInstance and posts the timeout task to it. When that task fires,
 * ConnectTimeoutTask2 uses the static accessors either to fail with 40001 or to advance to the
 * next port. Running out of ports shuts down with 40106. onEvent reports the result and passes the
 * stop on to the current connection.
 */
package prirono;

import prirono.util.Runnables;

/**
 * Connects to a TCP address, trying the ports of a sequence in turn, and
 * optionally wraps the stream with a prefix.
 */
public final class StreamConnector extends StartableComponent implements ResultCallback2
{
    private TaskQueue connection;
    /**
     * One timeout task instance is reused for every port tried.
     */
    private final Runnable timeoutTask = new ConnectTimeoutTask2(this);
    private NetContext            system;
    private IpAddress        address;
    private IntSequence ports;
    private boolean reuseAddr;
    private boolean isRaw;
    
    public StreamConnector(NetContext system, IpAddress address, IntSequence ports, boolean reuseAddr, boolean isRaw)
    {
        super(system.component);
        this.system = system;
        this.address = address;
        this.ports = ports;
        this.reuseAddr = reuseAddr;
        this.isRaw = isRaw;
        // The completion runnable, with this object as both arguments, is registered in the
        // constructor, before start can open any port.
        schedule(Runnables.runOnCompletion(this, this));
    }
    
    public final ConnectionHandle getConnection()
    {
        return (ConnectionHandle)connection;
    }

    private void openNextPort()
    {
        int port = ports.nextValue();
        // -1 is the sequence's exhausted marker: createSequence(5000, 10, 3) yields 5000, 5010,
        // 5020, then -1, which shuts down with 40106.
        if (port == -1)
            shutdownWithDefault(40106);
        else
        {
            this.connection = createConnection(new IpEndpoint(address, port));
            connection.post(timeoutTask);
        }
    }
    
    protected TaskQueue createConnection(IpEndpoint endpoint)
    {
        return createStream(endpoint).buildInstance(system);
    }
    
    @Override
    public final void onEvent(TerminalError value)
    {
        onResult(value);
        propagateStop(connection, value);
    }

    static void advance(StreamConnector connector)
    {
        connector.openNextPort();
    }

    static TaskQueue connectionOf(StreamConnector connector)
    {
        return connector.connection;
    }

    @Override
    protected final void onStart()
    {
        // A connector that is already done opens nothing.
        if (!isDone())
            openNextPort();
    }

    static boolean failWith(StreamConnector connector, int code)
    {
        return connector.shutdownWithDefault(code);
    }

    public static IntSequence createSequence(int base, int stride, int length)
    {
        // The stride and length change places here to match CountingSequence's parameter order.
        return new CountingSequence(base, length, stride);
    }

    protected final SpecNode createStream(IpEndpoint endpoint)
    {
        SpecNode tcpNode = new TcpAddress(endpoint, reuseAddr);
        return isRaw ? tcpNode : new PrefixedStream(2, tcpNode);
    }
}
