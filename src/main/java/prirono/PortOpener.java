/*
 * For each address held by the ConnectTask2, opens a listening handle and forwards it back to that
 * task. Each pass builds a TcpAddress from the configured endpoint, resolves the configured host
 * name through the task's lookup, and gives a SessionFactory2 the resolved IP with the configured
 * port.
 */
package prirono;

public class PortOpener implements Runnable
{

    @Override
    public void run()
    {
        for(int i = 0; i < ConnectTask2.getAddresses(listenerSet).length; i++)
        {
            // The listening address uses the endpoint as configured, while the session factory
            // below gets the endpoint built from the resolved host name.
            final TcpAddress sa = new TcpAddress(
                ConnectTask2.getAddresses(listenerSet)[i].getEndpoint());
            
            Log2.log("opening listening ports to: " + sa, 20, "hto");
            
            final IpAddress ip = ConnectTask2.getLookup(listenerSet).resolve(
                ConnectTask2.getAddresses(listenerSet)[i].getHostPort().getHostName());
            
            final SessionFactory2 l = new SessionFactory2(
                listenerSet,
                new IpEndpoint(ip, 
                    ConnectTask2.getAddresses(listenerSet)[i].getHostPort().getPort()));
            
            ConnectionHandle ls = sa.createWithOptions(
                    listenerSet.getNetContext().getContext(), 
                    l);
            ConnectTask2.forwardToC(listenerSet, ls);
        }
    }

    final ConnectTask2 listenerSet;

    PortOpener(ConnectTask2 listenerSet)
    {
        this.listenerSet = listenerSet;
    }

}
