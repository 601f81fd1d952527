/*
 * A chain end that pairs an optional label with a target and prints them. withOwner copies the
 * label and target under a new owner. getTerminal returns the inherited value, not the target.
 */
package prirono;

public final class PathElement extends ChainElement implements ChainEnd, prirono.util.TextAppender
{    
  final String label;
  final Object target;

  PathElement(String label, Object target, Object owner)
  {
    super(owner,null);
    this.label = label;
    this.target = target;
  }
  
  @Override
  public void describeTo(prirono.util.TextBuilder tb)
  {
    tb.appendString("..");      
    if(null != this.label)
      tb.appendString(this.label);
    // The identity check against the inherited value runs before the null check, so a null target
    // equal to that value prints "(just stop)".
    if(this.target instanceof Class)
      tb.appendString(((Class)this.target).getName());
    else if(this.target == super.value)
      tb.appendString("(just stop)");
    else if(this.target == null)
      tb.appendString("(null)");
    else
      tb.appendObject(this.target);
  }
    
  @Override
  public ChainElement withOwner(Object s) 
  {      
    return new PathElement(this.label,this.target,s);
  }      
  
  @Override
  public prirono.util.TextBuilder describeChain(prirono.util.TextBuilder tb)
  {
    // Prints "[..]" and the unwrapped element, not this element's label or target.
    tb = tb.appendString("[..]");
    tb = tb.appendObject(this.unwrap());

    return tb;
  }

  @Override
  public String toString()
  {
    final prirono.util.CharArrayBuilder tb = new prirono.util.CharArrayBuilder();
    this.describeChain(tb);
    return tb.toString();
  }

  @Override
  public Object getTerminal() 
  {
    return super.value;
  }
}
