package prirono;

/**
 * A Property that matches only Boolean.TRUE.
 */
public class BooleanMatcher extends Property
{

   /* package */BooleanMatcher(String name, int kind)
   {
      super(name, kind);
   }

   @Override
   public final boolean isValidValue(Object a)
   {
      // Compares by reference, so only the shared Boolean.TRUE instance matches. A separately
      // created true Boolean does not.
      return a == Boolean.TRUE;
   }

}
