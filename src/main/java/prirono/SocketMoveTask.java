/*
 * Moves a TCP socket into a new channel wrapper bound to the destination selector found in the
 * caller's factory cache, and delivers the result to a callback. The task runs twice: the first
 * run posts itself to the destination and schedules the reserved runnable, and the second run
 * enqueues that runnable and wraps the socket. Each failure path closes the socket and delivers a
 * NullChannel instead.
 */
package prirono;

import java.io.IOException;
import java.util.Objects;

/**
 * This runnable moves a socket wrapper to another selector factory.
 */
public class SocketMoveTask implements Runnable
{ 
	private final SyncTSComponent f; // Our caller's factory
  private final MessageReceiver cb; // Callback for receiving new socket
  private final prirono.util.OctoBuffer destRef; // Passed back to the callback
  final TcpChannel source;  // Socket we are moving  
  final Runnable _retry;  // Reserved retry object  
  boolean moving; // True first time we are to leave own queue
	
  @Override
  public void run()
  {
   final TcpSelector dest = (TcpSelector)this.f.factoryCache.get(TcpChannel.factoryOf(this.source).socketFactory);
   if(null == dest)
   {
    Log2.log("Move failed: Dest factory is null. Src is "+TcpChannel.factoryOf(this.source).factory,10,"TcpSel");
   	this.fail();  	  	
   	return;
   }  
   
   // Only a destination with the same underlying factory as the source is accepted.
   if(dest.factory != TcpChannel.factoryOf(this.source).factory)
   {  
     Log2.log("Cannot move from "+TcpChannel.factoryOf(this.source).factory+" to "+dest.factory,5,"TcpSel");
   	this.fail();  
    return;  	
   }  
     
   // moving is true only on the first run; it is cleared here, so the posted copy takes the
   // wrapping branch.
   if(this.moving)
   {  
   	TcpSelector.post(dest,this);
   	this.moving = false;
   	this.f.scheduleImmediate(this._retry);
   }
   else
   {   		    		
   	this.f.enqueueRunnable(this._retry);   	
    TcpChannel sock;
    try
    {  
    	// An IOException here takes the failure path, so the callback still receives a channel.
    	sock = new TcpChannel(Objects.requireNonNull(dest),TcpChannel.socketOf(this.source),true);
    }
    catch(IOException e)
    {  
      Log2.log(e,"Move failed: could not create new socket wrapper",12,"TcpSel");
      this.fail();		                         
      return;      
    }
    this.cb.deliver(this.destRef,sock);
   }  
  }

	/**
	 * Closes the underlying socket and delivers a NullChannel carrying the source's addresses in
	 * place of a moved channel.
	 */
	private void fail()
	{
	  TcpChannel.socketOf(this.source).close();
	  this.cb.deliver(this.destRef,new NullChannel(this.f,CloseReason.UNSPECIFIED,this.source.getLocalAddressWrapper(),this.source.getRemoteAddressWrapper()));
	}
	
	SocketMoveTask(TcpChannel source,SyncTSComponent f, MessageReceiver callback, prirono.util.OctoBuffer ref)
	{
	  this.source = source;
	  this.f = f;
	  this.cb = callback;
	  this.destRef = ref;     
	  this.moving = true;
	  // Built once from the source socket and used by both runs.
	  this._retry = prirono.util.Runnables.closureShutdown(TcpChannel.socketOf(this.source));
	}
}
