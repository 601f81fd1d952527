package prirono;

/**
 * A {@link Property} that matches Integer values.
 */
public final class IntegerMatcher extends Property
{
   IntegerMatcher(String e,int t) {
      super(e,t);
   }

   @Override
   public boolean isString(Object value)
   {
      // Despite the method name, this accepts only Integer values.
      return value instanceof Integer;
   }

}
