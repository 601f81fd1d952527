/*
 * Collects the pairs of a parsed query into a HashMap that the caller supplies and still holds,
 * writing each pair as it arrives.
 */
package prirono;

import prirono.collect.util.HashMap;

/**
 * Puts query pairs into a map; of a repeated key, the last value stays.
 */
public final class MapQueryHandler implements QueryHandler
{
   private final HashMap map;

   public MapQueryHandler(HashMap map)
   {
      this.map = map;
   }

   @Override
   public void accept(String key, String value)
   {
      map.put(key, value);
   }
}
