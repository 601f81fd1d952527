package prirono;

/**
 * Base class for results that carry a status code and an optional value.
 */
public abstract class AbstractTimedResult extends ResultBase implements MessageTarget
{
  @Override
  public final boolean isRunning()
  {
    // The status code starts at 10000, and 40001 means finished.
    return StatusMessages.isRunningCode(this.statusCode);
  }
    
  @Override
  public final Object getData()
  {
    return this.value;
  }
    
  @Override
  public final boolean isFinished()
  {
    return 40001 == this.statusCode;
  }
  
  @Override
  public final boolean isFailed()
  {
    return StatusMessages.isShutdownCode(this.statusCode); 
  }
  
  @Override
  public final String getStatus()
  {
    return null != this.value ? this.value.toString() : StatusMessages.describe(this.statusCode);
  }
    
  @Override
  public final int getCode()
  {
    return this.statusCode;
  }
    
  protected Object value;
  protected int statusCode;
  
  public AbstractTimedResult()
  {
    this.statusCode = 10000;
  }
}
