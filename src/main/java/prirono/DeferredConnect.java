/*
 * Runnable that checks the executor's thread and then passes the ConnectingStream and its target
 * TcpAddress to the socket system's connector.
 */
package prirono;

/**
 * Connects the stream unless it has shut down in the meantime.
 */
public class DeferredConnect implements Runnable
{
   private final NetContext context;
   private final ConnectingStream request;
   private final ConnectionPlan route;
   private final TcpAddress child;

   @Override
   public void run()
   {
      this.context.executor.checkThread();
      if(this.request.isShutDown()){
         return;
      }
      // A plan with a local address passes that address and its reuseAddr flag to connectTo;
      // without one, null and false are passed in their place.
      if(this.route.localAddress != null)
         this.context.socketSystem.connector.connectTo(this.route.localAddress.address, this.route.localAddress.reuseAddr, this.child, this.request);
      else
         this.context.socketSystem.connector.connectTo(null, false, this.child, this.request);
   }

   DeferredConnect(final NetContext context, final ConnectingStream request, final ConnectionPlan route, final TcpAddress address2)
   {
      this.context = context;
      this.request = request;
      this.route = route;
      this.child = address2;
   }

}
