package prirono;

/**
 * Base class for results that carry a status code and an optional value.
 */
public abstract class AbstractTimedResult extends ResultBase implements MessageTarget
{
  @Override
  public final boolean isRunning()
  {
    // A timeout field holds the status code. It starts at 10000, and 40001 means finished.
    return StatusMessages.isRunningCode(this.timeout);
  }
    
  @Override
  public final Object getData()
  {
    return this.value;
  }
    
  @Override
  public final boolean isFinished()
  {
    return 40001 == this.timeout;
  }
  
  @Override
  public final boolean isFailed()
  {
    return StatusMessages.isShutdownCode(this.timeout); 
  }
  
  @Override
  public final String getStatus()
  {
    return null != this.value ? this.value.toString() : StatusMessages.describe(this.timeout);
  }
    
  @Override
  public final int getCode()
  {
    return this.timeout;
  }
    
  protected Object value;
  protected int timeout;
  
  public AbstractTimedResult()
  {
    this.timeout = 10000;
  }
}
