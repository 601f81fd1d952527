package prirono;

/**
 * This class represents the most basic operation, which does nothing.
 */
public final class NullOperation extends EvtOperation
{
  /**
   * Starting this operation does nothing.
   */
  @Override
  protected final void onStart()
  {        
  							
  }	

  public NullOperation()
  {
  	super(null);
  }    
}
