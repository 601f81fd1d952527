/*
 * Channel bound to a SpecNode address that forwards each buffer arriving on a PeerConnection to
 * the MessageReceiver set by setReceiver. The executor and SocketSystem come from the NetContext;
 * the address can later change through setAddress or replaceEndpoint, and getEndpoint reports it.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Channel that passes incoming data on to its receiver.
 */
public class ChannelReceiver extends ChannelBase implements ConnectionHandle
{
   private MessageReceiver receiver;
   private final SocketSystem settings;
   private SpecNode address;


   public ChannelReceiver(final NetContext context, final SpecNode address)
   {
      super(context.executor);
      this.settings = context.socketSystem;
      this.address = address;
   }

   public final void setAddress(final SpecNode address)
   {
      this.address = address;
   }

   @Override
   public void deliver(final OctoBuffer buffer, final PeerConnection c)
   {
      executor.checkThread();
      // With no receiver set, or after shutdown, the peer connection is closed instead of
      // delivered; the log line, written only when logBadClients is on, names which case applied.
      if (isShutDown() || receiver == null)
      {
         if (settings.settings.logBadClients)
         {
            Log2.log("Rejecting " + c.getSource() + " --> " + address + (isShutDown() ? ": server socket has shut down" : ": no receiver set"),
                  15, "socksys");
         }
         c.close();
      }
      else
      {
         if (settings.settings.logEnabled && !(receiver instanceof PlainReceiver))
         {
            Log2.log("Received " + c.getSource() + " --> " + address + " --> " + receiver, 15, "socksys");
         }
         receiver.deliver(buffer, c);
      }
   }

   @Override
   public final SpecNode getAddress()
   {
      return address;
   }

   @Override
   protected void replaceEndpoint(AttributeHolder az2) {
      // beware: new address may be "similar" but not equal!
      if (!az2.equals(this.address))
      {
         // An unequal replacement is taken even when its class differs; the mismatch is only
         // reported through assertLogged, and the cast fails if az2 is no SpecNode.
         if (az2.getClass() != this.address.getClass())
         {
            Asserts.assertLogged(false, this.address + " became " + az2 + " in " + this);
         }
         this.address = (SpecNode) az2;
      }
   }

   @Override
   public final void setReceiver(MessageReceiver receiver)
   {
      this.receiver = receiver;
   }

   @Override
   public final void applyListener(ExtendedLifecycle listener) {
      super.applyListener(listener);
   }

   @Override
   public AttributeHolder getEndpoint() {
      return getAddress();
   }
}
