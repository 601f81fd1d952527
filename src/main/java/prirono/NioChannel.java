/*
 * Adapts a Java NIO selectable channel, supplied by the subclass through getChannel, to the
 * endpoint contract: blocking mode, closing and selector registration. Failures are logged rather
 * than thrown.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class NioChannel extends StatusCheck implements SelectableEndpoint {
    
    @Override
    public final void setBlocking(boolean b) {
        try {
            // A ClosedChannelException is ignored silently; other IOExceptions are only logged.
            getChannel().configureBlocking(b);
        } catch (ClosedChannelException e) {
            
        } catch (IOException e) {
            Log2.log("When configureing blocking: "+e,null,138,"nio");
        }
    }
    
    @Override
    public void close() {
        try {
            AbstractSelectableChannel sc = getChannel();
            if (sc!=null)
                sc.close();
            return;
        } catch (IOException e) {
            Log2.log("When closing socket: "+e,null,138,"nio");
        }
        
    }


    @Override
    public final Registration register(AbstractSelector sel) {
        try {

           // Registers with an empty interest set, so nothing is selected until the interest
           // changes. sel must be a SelectorImpl, and a closed channel gives null instead of a
           // registration.
           return new ChannelRegistration(this,sel,getChannel().register(((SelectorImpl)sel).selector,0));

        } catch (ClosedChannelException e) {
            return null;
        }
    }
    
    abstract AbstractSelectableChannel getChannel();

}
