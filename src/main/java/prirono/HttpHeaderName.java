/*
 * Represents an HTTP header name that is compared without regard to case. intern caches one
 * instance per name under its given, lower-case and upper-case spellings, holding the last one
 * weakly. forName trims the name and reuses a cached instance if one exists; otherwise it returns
 * a new instance that is not cached. Equality first compares the case-folded hashes, then the
 * names ignoring case.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.util.StringUtils;

public final class HttpHeaderName {
   private static final ObjectMonitor lock = ObjectMonitor.forObject("HeaderName cache");
   private static final HashMap cache = new HashMap(192);
   public static final HttpHeaderName CONTENT_LENGTH = intern("Content-Length");
   public static final HttpHeaderName CONTENT_TYPE = intern("Content-Type");
   public static final HttpHeaderName HOST = intern("Host");
   public static final HttpHeaderName PRAGMA = intern("Pragma");
   public static final HttpHeaderName TRANSFER_ENCODING = intern("Transfer-Encoding");
   private static final HttpHeaderName NULL_NAME = intern("null");
   public final String name;
   private final int hash;

   public boolean sameNameAs(HttpHeaderName other) {
      return other.hash == this.hash && this.name.equalsIgnoreCase(other.name);
   }

   public static HttpHeaderName intern(String name) {
      synchronized(lock) {
         // A name cached only under other spellings misses here. For example, "Content-LENGTH" is
         // not one of the three keys stored for "Content-Length", so it gets a new instance, which
         // then also takes over the lower-case and upper-case keys.
         HttpHeaderName hdrName = (HttpHeaderName)cache.get(name);
         if(hdrName == null) {
            hdrName = new HttpHeaderName(name);
            cache.put(name, hdrName);
            cache.put(StringUtils.lowerCase(name), hdrName);
            cache.putWeak(StringUtils.upperCase(name), hdrName);
         }

         return hdrName;
      }
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof HttpHeaderName && this.sameNameAs((HttpHeaderName)obj);
   }

   private int computeHash(String name) {
      int hash = 113;

      for(int i = 0; i < name.length(); ++i) {
         hash = hash * 7 + Character.toLowerCase(name.charAt(i));
      }

      // This folds the length into the hash. For length 4, 4 << 16 = 262144, and the >> 16 part is
      // zero for any length below 65536.
      int rotated = name.length() << 16 | name.length() >> 16;
      return rotated ^ hash;
   }

   private HttpHeaderName(String name) {
      this.name = name;
      this.hash = this.computeHash(name);
   }

   public static HttpHeaderName forName(String name) {
      HttpHeaderName hdrName;
      if(name == null) {
         Log2.log("Header name is null", 5, "HTTP");
         hdrName = NULL_NAME;
      } else {
         name = name.trim();
         synchronized(lock) {
            hdrName = (HttpHeaderName)cache.get(name);
         }

         if(hdrName == null) {
            hdrName = new HttpHeaderName(name);
         }
      }

      return hdrName;
   }

   @Override
   public int hashCode() {
      return this.hash;
   }

   @Override
   public String toString() {
      return this.name;
   }
}
