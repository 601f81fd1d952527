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
    Log2.log("Select thread started for factory "+this.factory.provider,15,"TcpSel");
    CloseStatus status = CloseReason.UNSPECIFIED;
    try
    {  
      if(!rebuildSelector())
      {  
        factory.failed = true;
        status = TcpSelector.getFatalError();
        return;
      }  
            
      // loopCount counts consecutive select failures. consecutiveSelectCount counts consecutive
      // empty selects.
      int loopCount = 0, consecutiveSelectCount = 0; // Consecutive select failures and consecutive empty selects
      
      while(factory.isRunning())
      {                     
        // Pending work for this selector
        RunnableRegistry w = null;
        synchronized(this.factory.lock)
        {
          w = this.factory.pendingWork;
          // Queued work is taken under the lock and then run after the select.
          if(null != w)
          {            
            TcpSelector.getSelector(this.factory).wakeup();
            this.factory.pendingWork = null;
          }  
        }     
                
        try
        {          
          // selectNow never blocks, so this loop polls.
          factory.selected = TcpSelector.getSelector(this.factory).selectNow();
        }
        catch(IOException e)
        {  
         	if(!factory.isRunning()) 
                break;
         	
          Log2.log(e,"Select failed for "+TcpSelector.getSelector(this.factory)+": ",138,"TcpSel");
            
          if(null != w) 
          	factory.owner.runAll(w);
            
          loopCount++;
          // After five failures in a row the factory is marked failed.
          if(loopCount>=5)
          {			
          	Log2.log(loopCount+" consecutive selector failures. Give up!",10,"TcpSel");
            factory.failed = true;
            status = TcpSelector.getFatalError();
            return;
          }
            
          if(!rebuildSelector()) 
          {
            factory.failed = true;
            status = TcpSelector.getFatalError();
            return;
          }  
                                                                              
          continue;  
        }
        
        if(null != w) 
        	factory.owner.runAll(w);
        
        loopCount = 0;
                
        if(0 == factory.selected.size())
        {
          consecutiveSelectCount++;
          // After 1000 empty selects in a row the selector is rebuilt. Both counters are then
          // reset.
          if(consecutiveSelectCount>=1000)
          {  
            Log2.log("Selector is probably spinning. Recreate it as workaround for jdk bug",10,"TcpSel");
            
            if(!rebuildSelector())
            {
              factory.failed = true;
              status = TcpSelector.getFatalError();
              return;
            }
                                      
            loopCount = consecutiveSelectCount = 0;                        
          }
        }
        else
        {
          consecutiveSelectCount = 0;                                                  
          if(!this.factory.owner.processSelected(this.factory))
            break;
          this.factory.processor.resume();
        }  
      }        
      
      status = NoReason.INSTANCE;
    }
    finally
    {               
      SockHolder[] holders;
      // Holders are reported only on a fatal exit. A normal exit passes an empty array.
      if(TcpSelector.getFatalError()==status)
        synchronized(this.factory.lock)
        {
          holders = new SockHolder[this.factory.holders.size()];
          this.factory.holders.keys(holders);
				}
      else
        holders = new SockHolder[0];

      if(null != TcpSelector.getSelector(this.factory))
        TcpSelector.getSelector(this.factory).close();
        
      this.factory.getExecutor().execute(new NotifyTask(this,holders,status));
        
      Log2.log(this.factory+": select thread exits with status "+this.factory.getStatus(),15,"TcpSel");
    }  
  }        
  
  private boolean rebuildSelector()
  {
    // The old selector is closed and cleared before opening a new one, so nothing keeps using it.
    synchronized(this.factory.lock)
    {
      if(null != TcpSelector.getSelector(this.factory))
      {
        TcpSelector.getSelector(this.factory).close();
        TcpSelector.setSelector(this.factory, null);
      }  
      TcpSelector.setPendingSelector(this.factory, null);
    }
    
    SelectorWrapper selector;
    
	  try
	  {  
	    selector = this.factory.provider.openSelector();
	  }
	  catch(IOException e)
	  {
	    Log2.log(e,"Could not create new selector!",5,"TcpSel");
	    return false;
	  }           
	  
	  selector.setOwner(this.factory.owner);
	    
	  synchronized(this.factory.lock)
	  {
	    TcpSelector.setSelector(this.factory,selector);           
	    // Every holder is reattached to the new selector while the lock is held.
	    final IIterator iter = this.factory.holders.iterator();
	    while(iter.hasNext())
	    {
	      final SockHolder h = (SockHolder)iter.next();
	      h.reattach();
	    }
	  }
	          
	  this.factory.getExecutor().execute(new SelectorUpdate(this,selector));
	  return true;
  }

  SelectThread(TcpSelector f)
  {
    super(f.owner.name+":select");
    this.factory = f;
  }  

  static TcpSelector getFactory(SelectThread thread)
  {
    return thread.factory;
  }
}
