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
   public boolean isValidValue(Object value)
   {
      // Only Integer values are valid.
      return value instanceof Integer;
   }

}
