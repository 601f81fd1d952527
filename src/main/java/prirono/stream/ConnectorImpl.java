/*
 * Connector that turns each connect call into a ConnectTask2 run by the owner component's
 * scheduler, so the attempt happens on that scheduler rather than in the caller. The connecting
 * flag starts false, and the static accessors let the task read and set it and reach the owner.
 */
package prirono.stream;

import prirono.osa2.listeners.Connector;

public class ConnectorImpl implements Connector {
    final OctoConnector owner;
    private boolean connecting;


    ConnectorImpl(OctoConnector owner)
    {
        this.owner = owner;
        connecting = false;
    } // ConnectorImpl

    static void setConnecting(ConnectorImpl from, boolean connecting)
    {
        from.connecting = connecting;
    } // setConnecting

    @Override
    public void connect(final String host, final int port)
    {
        owner.component.scheduleFromAnyThread(new ConnectTask2(this, host, port));
    } // connect

    static boolean isConnecting(ConnectorImpl from)
    {
        return from.connecting;
    } // isConnecting


    static OctoConnector getOwner(ConnectorImpl from)
    {
        return from.owner;
    } // getOwner
} // ConnectorImpl
