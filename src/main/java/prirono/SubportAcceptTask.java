/*
 * Handles a finished read of a subport number: it looks up the handler registered under that
 * number and attaches the peer to it if it is a SubportListener, and closes the peer otherwise. An
 * unfinished read also closes the peer. With auto-greet enabled, the number must match the greeted
 * port, and the buffer is not passed on.
 */
package prirono;

public class SubportAcceptTask implements Runnable
{
  @Override
  public void run()
  {    
    if(!this.socket.isFinished())
    {
    	if(PrefixDispatcher.getRegistry(this.owner).settings.logEnabled)
     		Log2.log(this.peer.getLabel()+" --> "+PrefixDispatcher.getAddress(this.owner)+": couldn't read port number: "+this.socket.getStatus(),15,"socksys");
     this.peer.close();
     return;
    }  
    
    prirono.util.OctoBuffer buffer = this.socket.getBuffer();
    // The first two bytes are read as a signed short, which is also the key type in the handler
    // map.
    final short value = buffer.peekShort(0);
    final Object bound;
    synchronized(PrefixDispatcher.getLock(this.owner))
    {
      bound = PrefixDispatcher.getHandlers(this.owner).get(new Short(value));
    }
    if(bound instanceof SubportListener)
    {  
      final SubportListener listener = (SubportListener)bound;
      if(this.autoGreetPort>=0)
      {  
        // The mask compares the value as unsigned, so a short of -2 becomes 65534 before being
        // checked against the port.
        if((value&65535) != this.autoGreetPort)
        {  
         	Log2.log("Aborting "+this.peer.getLabel()+" --> "+PrefixDispatcher.getAddress(this.owner)+": We autogreeted "+this.autoGreetPort+" but they sent "+value,15,"socksys");
         	this.peer.close();
         	return;          
        }      
        // After auto-greet the buffer is dropped; otherwise the buffer holding the port number
        // goes to attach.
        buffer = null;
      }
      
      this.peer.attach(listener.target,buffer,listener);
    }
    else
    {
      if(PrefixDispatcher.getRegistry(this.owner).settings.logEnabled)
      {
    	  Log2.log(bound,"Rejecting "+this.peer.getLabel()+" --> "+PrefixDispatcher.getAddress(this.owner)+": no listener bound on subport "+value,15,"socksys");
      }
      this.peer.close();
    }		    
  }
  
  private final PeerConnection peer;
  /**
   * A negative value disables the auto-greet check.
   */
  private final int autoGreetPort;
  final PrefixDispatcher owner;
  private final OperationRead socket;

  SubportAcceptTask(PrefixDispatcher d, OperationRead o, PeerConnection c, int port)
  {
  	this.owner = d;
    this.socket = o;
    this.peer = c;
    this.autoGreetPort = port;
  }
}
