/*
 * Versioned result that also reports an int size.
 */
package prirono;

public abstract interface SizedResult
  extends Versioned
{
  public abstract int size();
}
