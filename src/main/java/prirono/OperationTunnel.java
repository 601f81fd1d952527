/*
 * Moves bytes from a source channel into a scheduler sink through a bounded buffer, alternating
 * between listening for reads on the source and being registered for writes on the sink. transfer
 * reads into the free space, counts the bytes and drains to the sink; if the sink stalls, onWrite
 * takes over, and once the buffer is empty it resumes reading. A negative read marks end of file:
 * the tunnel shuts down when there is no peer or the peer is also at end of file, and otherwise it
 * resets the sink. On shutdown it disposes a running peer or finishes this side.
 */
package prirono;

/**
 * An instance of this component will transfer data from the given source
 * channel to the target scheduler.
 */
public final class OperationTunnel extends StartableComponent implements ReadHandler, PrimaryValue
{
  /**
   * Sum of the bytes read, plus any bytesMoved folded in by flushIfNeeded.
   */
  private long totalBytes;  
  private final Channel2 source;
  private final prirono.util.OctoBuffer buffer;
  private boolean eof;  
  private final int bufferLimit; 
  private final Scheduler sink;
  
  /**
   * Externally added count that flushIfNeeded folds into totalBytes before resetting it to zero.
   */
  public int bytesMoved;
  /**
   * Optional counters; each one receives every positive read count.
   */
  public ByteCounter[] buffers;
  
  private OperationTunnel peer;
  
  public boolean autoFlush = true;    
  
  @Override
  public void transfer()
  {
    // With a limit of 4080 and 1000 bytes already buffered, the read is capped at 3080 bytes.
    final int freeSpace = this.bufferLimit-this.buffer.size();
    final int moved = this.source.read(this.buffer,freeSpace);  
        	
    // A zero-byte read with space left just waits for the next read event; with no space left it
    // trips the assertion.
    if(0 == moved)
    {      		    		    			      		      		
      if(freeSpace<=0)
        Asserts.assertLogged(false,"prirono.syncexec2.operations.OperationTunnel.java(OperationTunnel.java:123)");
    }
    else if(moved>=0)        
    {            
      totalBytes += moved;
      if(null != this.buffers)
      {      			   			
        for(final ByteCounter b : this.buffers)
          b.add(moved);
      }                    
   
      if(this.buffer.isEmpty())
        Asserts.check(false,"Got "+moved+" bytes from "+this.source+", but buffer is still empty!");
            
      flushIfNeeded();
                  
      // A findIndex result of 0 means the sink took nothing. In that case the tunnel stops
      // listening to the source and registers with the sink, so onWrite continues the draining.
      // Otherwise the loop repeats until the buffer is empty.
      while(true)
      {
        final int written = this.sink.findIndex(this.buffer); 
       	if(0 == written)
       	{
       	  this.source.removeListener(this);
       	  sink.register(this);
       	  break;
       	}
          
       	if(this.buffer.isEmpty())
          break;
      }            
    }
    else
    {                       
      this.source.removeListener(this);            
      this.eof = true;            
      
      // A negative read count is end of file.
      if(null == this.peer || this.peer.eof)
      {              
        Log2.log("Shut down "+this+": end-of-file reached",15,"tunnel");
        shutdownWithDefault(40001);
      }  
      else
        this.sink.reset();   		  		 
    }    
  }
        
  @Override
  protected void onShutdownBegin()
  {           	                        
    // Reads stop first, so no transfer runs while shutting down.
    this.source.removeListener(this);                
        
    // A running peer is disposed. Otherwise the peer, if there is one, is finished; with no peer
    // and autoFlush set, the source is disposed. In both of these cases this side's sink is
    // finished as well.
    if(null != this.peer
       && this.peer.isRunning()) 
    {
      this.peer.dispose();
    }  
    else
    {
   		if(null != this.peer)
   		  this.peer.finish();
   		else if(this.autoFlush)
   		  this.source.dispose();
   			
   		this.finish();
   	}
  }
  
  private void finish()
  {
    // After end of file the sink is finished, its written data still delivered. Otherwise the
    // sink is stopped at once.
    if(this.eof)
      this.sink.reset();
    else
      this.sink.dispose();
  }
  
  @Override
  protected void onStart()
  {
  	// A buffer that is already full starts the tunnel by draining to the sink; any other buffer
  	// starts by reading.
  	flushIfNeeded();
   	if (buffer.size() >= bufferLimit) 
   		sink.register(this);
   	else 
   	  source.addListener(this);
  }
  
  @Override
  public void onWrite()
  {
    this.flushIfNeeded();
    // The loop ends when the sink accepts nothing, and the tunnel stays registered for another
    // write event. Once the buffer is empty it switches back to reading from the source.
    while(true)
    {
      final int written = this.sink.findIndex(this.buffer);
      if(0 == written)
        break;
         
      if(this.buffer.isEmpty())
      {
    	  this.sink.unregister(this);
        this.source.addListener(this);
        break;
      } 
    }  
  }
  
  public OperationTunnel(Channel2 as, Scheduler eo)
  {
    // 0x1000-16 is 4080 bytes.
    this(as, 0x1000-16, eo);
  }
  
  /**
   * Peer connections are shown by their label and other endpoints by their string form, as "Tunnel
   * source -> sink".
   */
  public prirono.util.TextBuilder describeTo(prirono.util.TextBuilder tb)
  {
    tb.appendString("Tunnel ");
    if(this.source instanceof PeerConnection)
      tb.appendString(((PeerConnection)this.source).getLabel());
    else
      tb.appendObject(this.source);
    tb.appendString(" -> ");
    if(this.sink instanceof PeerConnection)
      tb.appendString(((PeerConnection)this.sink).getLabel());
    else
      tb.appendObject(this.sink);
    return tb;
  }
  
  @Override
  public String toString()
  {
    final prirono.util.CharArrayBuilder sb = new prirono.util.CharArrayBuilder();
    this.describeTo(sb);
    return sb.toString();
  }
  
  private void flushIfNeeded()
  {    
    if(0 != this.bytesMoved)
    {
      this.totalBytes += this.bytesMoved;
      this.bytesMoved = 0;
    }  
  }
  
  public OperationTunnel(Channel2 as,int bufSize,Scheduler eo)
  {  	
  	this(as,bufSize,null,eo);
  }
  
  public OperationTunnel(Channel2 as,int bufSize,prirono.util.OctoBuffer b,Scheduler eo)
  {
    super(as.getOwner());
    // The sink must belong to the same component as this tunnel.
    if(eo.getOwner() != this.component)
      Asserts.check(false,"prirono.syncexec2.operations.OperationTunnel.java(OperationTunnel.java:67)");

    if(null == b)
      b = new prirono.util.OctoBuffer(bufSize);		
    this.source = as;
    // The larger of the requested size and the buffer's capacity; a request of 4080 with a
    // supplied buffer of capacity 8192 gives a limit of 8192.
    this.bufferLimit = Math.max(bufSize,b.capacity());
    this.sink = eo;
    this.buffer = b;
    stopAndAwait(as);
    stopAndAwait(eo);
  }
}
