/*
 * Runs the selection loop for a TcpSelector. It builds a selector, then on each pass takes queued
 * runnables, polls for ready sockets, and when sockets are ready schedules the factory on its
 * owner and blocks on the latch. Five consecutive select failures end the thread, and after each
 * earlier failure the selector is rebuilt. 1000 consecutive empty results also trigger a rebuild.
 * On exit the selector is closed and a NotifyTask carrying the exit status is scheduled, with the
 * sockets listed only on failure.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.IIterator;

/**
 * This thread performs the actual selection of ready socks, and returns them
 * once they are ready.
 */
public final class SelectThread extends OctoThread
{
  final TcpSelector factory;

  @Override
  public void run()
  {
    Log2.log("Select thread started for factory "+this.factory.factory,15,"TcpSel");
    // Stays UNSPECIFIED if an exception escapes before a status is assigned.
    Versioned status = CloseReason.UNSPECIFIED;
    try
    {  
      if(!rebuildSelector())
      {  
        factory.closed = true;
        status = TcpSelector.getFailureReason();
        return;
      }  
            
      int loopCount = 0, consecutiveSelectCount = 0; // Consecutive select failures and consecutive empty selects
      
      while(factory.isRunning())
      {                     
        // Pending work for this selector
        RunnableRegistry w = null;
        // Queued runnables are taken and cleared under the monitor, but they are scheduled to the
        // owner only after the select returns or fails.
        synchronized(this.factory.monitor)
        {
          w = this.factory.runnables;
          if(null != w)
          {            
            TcpSelector.getPendingHandler(this.factory).wakeup();
            this.factory.runnables = null;
          }  
        }     
                
        try
        {          
          // A zero timeout blocks until a socket is ready or the selector is woken.
          factory.entries = TcpSelector.getPendingHandler(this.factory).selectNow();
        }
        catch(IOException e)
        {  
         	// A failure during shutdown ends the loop without logging.
         	if(!factory.isRunning()) 
                break;
         	
          Log2.log(e,"Select failed for "+TcpSelector.getPendingHandler(this.factory)+": ",138,"TcpSel");
            
          if(null != w) 
          	factory.owner.scheduleFromAnyThread(w);
            
          // The fifth failure in a row gives up; a successful select resets the count at the
          // assignment below.
          loopCount++;
          if(loopCount>=5)
          {			
          	Log2.log(loopCount+" consecutive selector failures. Give up!",10,"TcpSel");
            factory.closed = true;
            status = TcpSelector.getFailureReason();
            return;
          }
            
          if(!rebuildSelector()) 
          {
            factory.closed = true;
            status = TcpSelector.getFailureReason();
            return;
          }  
                                                                              
          continue;  
        }
        
        if(null != w) 
        	factory.owner.scheduleFromAnyThread(w);
        
        loopCount = 0;
                
        // After 1000 empty results in a row, the selector is rebuilt and both counters restart at
        // zero.
        if(0 == factory.entries.size())
        {
          consecutiveSelectCount++;
          if(consecutiveSelectCount>=1000)
          {  
            Log2.log("Selector is probably spinning. Recreate it as workaround for jdk bug",10,"TcpSel");
            
            if(!rebuildSelector())
            {
              factory.closed = true;
              status = TcpSelector.getFailureReason();
              return;
            }
                                      
            loopCount = consecutiveSelectCount = 0;                        
          }
        }
        else
        {
          consecutiveSelectCount = 0;                                                  
          // If the owner refuses the factory, the loop ends. Otherwise the thread waits on the
          // latch, so the next select, which overwrites factory.entries, starts only after the
          // latch is released.
          if(!this.factory.owner.scheduleFromAnyThread(this.factory))
            break;
          this.factory.latch.awaitAndReset();
        }  
      }        
      
      status = NoReason.INSTANCE;
    }
    finally
    {               
      TcpSocket[] holders;
      // The socket list is collected only when the status is the failure reason; any other exit
      // passes an empty array.
      if(TcpSelector.getFailureReason()==status)
        synchronized(this.factory.monitor)
        {
          holders = new TcpSocket[this.factory.sockets.size()];
          this.factory.sockets.keys(holders);
				}
      else
        holders = new TcpSocket[0];

      if(null != TcpSelector.getPendingHandler(this.factory))
        TcpSelector.getPendingHandler(this.factory).close();
        
      this.factory.owner.scheduleFromAnyThread(new NotifyTask(this,holders,status));
        
      Log2.log(this.factory+": select thread exits with status "+this.factory.getStatus(),15,"TcpSel");
    }  
  }        
  
  /**
   * Closes the old selector under the monitor, creates a new one outside it, then installs it and
   * reattaches every socket under the monitor before scheduling a SelectorUpdate. Returns false if
   * creation fails, leaving no pending selector.
   */
  private boolean rebuildSelector()
  {
    synchronized(this.factory.monitor)
    {
      if(null != TcpSelector.getPendingHandler(this.factory))
      {
        TcpSelector.getPendingHandler(this.factory).close();
        TcpSelector.setPendingHandler(this.factory, null);
      }  
      TcpSelector.setClosingHandler(this.factory, null);
    }
    
    AbstractSelector selector;
    
	  try
	  {  
	    selector = this.factory.factory.newSelector();
	  }
	  catch(IOException e)
	  {
	    Log2.log(e,"Could not create new selector!",5,"TcpSel");
	    return false;
	  }           
	  
	  selector.setOwner(this.factory.owner);
	    
	  synchronized(this.factory.monitor)
	  {
	    TcpSelector.setPendingHandler(this.factory,selector);           
	    final IIterator iter = this.factory.sockets.iterator();
	    while(iter.hasNext())
	    {
	      final TcpSocket h = (TcpSocket)iter.next();
	      h.reattach();
	    }
	  }
	          
	  this.factory.owner.scheduleFromAnyThread(new SelectorUpdate(this,selector));
	  return true;
  }

  SelectThread(TcpSelector f)
  {
    // The thread name is the owner's name followed by ":select".
    super(f.owner.name+":select");
    this.factory = f;
  }  

  static TcpSelector getFactory(SelectThread thread)
  {
    return thread.factory;
  }
}
