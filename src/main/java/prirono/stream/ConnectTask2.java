/*
 * Scheduled by ConnectorImpl.connect to start a connection attempt to one host and port on the
 * owning OctoConnector, after clearing that connector's launching flag.
 */
package prirono.stream;

public class ConnectTask2 implements Runnable {

    final ConnectorImpl owner;
    private final String host;
    private final int port;

    @Override
    public void run()
    {
        // Only the first task for a connector connects, because the flag is set here and not
        // cleared in this class; later tasks see it set and do nothing.
        if(!ConnectorImpl.isConnecting(owner)) {
            ConnectorImpl.setConnecting(owner, true);
            OctoConnector.setLaunching(ConnectorImpl.getOwner(owner), false);
            OctoConnector.connectToOf(ConnectorImpl.getOwner(owner), host, port);
        } // if
    } // run

    ConnectTask2(ConnectorImpl owner,
                 String host,
                 int port)
    {
        this.owner = owner;
        this.host = host;
        this.port = port;
    } // ConnectTask2
} // ConnectTask2
