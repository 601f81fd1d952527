package prirono;

/**
 * This creates connection objects for a given application context.
 */
public interface ConnectionFactory2 
{
  /**
   * Creates a new connection for the given context.
   */
  public LoggableObject create(AppContext ctx);    
}
