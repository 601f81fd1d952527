package prirono;

/**
 * Keeps reading from the channel for as long as it reports more to do.
 */
public class ReadLoopTask implements Runnable
{
  final NullChannel tunnel;
  
  @Override
  public void run()
  {    
    // This loops until readNext returns false.
    while(this.tunnel.runHandlers(false,true))
    {
      // Nothing
    }    
  }  
  
  ReadLoopTask(NullChannel st)
  {
    this.tunnel = st;
  }
}
