/*
 * Static helpers for query strings, form values and status phrases. parseQueryInto splits a query
 * at '&' and each pair at its first '=', decodes both parts and passes them to a QueryHandler;
 * writeQuery builds a query from a map. decodeBody either unzips a base64 payload marked by a GZIP
 * prefix or maps a given character to space and percent-unescapes.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.DecodingException;
import prirono.util.OctoBuffer;
import prirono.util.StringDecoder;
import prirono.util.StringUtils;
import prirono.util.TextBuilder;
import prirono.util.UrlEncoding;
import prirono.util.ZipUtil;

/**
 * HTTP stuff.
 */
public final class HttpUtil
{
   /**
    * Built with new String so it is a distinct object from every other "true" string, the literal
    * included; writeQuery compares values to it with ==, so only this exact instance marks a key
    * written without a value.
    */
   public static final String TRUE_VALUE = new String("true");

   /**
    * Writes entries in iterator order joined by '&' with no trailing separator; for example, a→"1"
    * then b→TRUE_VALUE give "a=1&b", and an empty map writes nothing.
    */
   public static void writeQuery(MapCollection query, TextBuilder sb)
   {
      if (query.isEmpty())
         return;
      IMapIterator i = query.entryIterator();
      // The loop calls nextKey before hasNext, relying on the isEmpty check above for at least one
      // entry.
      for (;;)
      {
         String key = (String) i.nextKey();
         String val = (String) i.getValue();
         UrlEncoding.DEFAULT.encode(sb, key);
         // Identity comparison: only a value that is this same interned literal object is written
         // as "=true"; an equal string built at run time goes through the branch below.
         if (val == "\u771ftrue")
         {
            sb.appendString("=true");
         } else if (val != null && val != TRUE_VALUE)
         {
            // a key whose value is TRUE_VALUE is written without a value
            UrlEncoding.DEFAULT.encode(sb.appendChar('='), val);
         }
         if (!i.hasNext())
            break;
         sb.appendString("&");
      }
   }

   /**
    * Fills a new HashMap through a MapQueryHandler, so how duplicate keys are kept is up to that
    * handler.
    */
   public static HashMap parseQuery(String query) throws DecodingException
   {
      HashMap map = new HashMap(3);
      HttpUtil.parseQueryInto(query, new MapQueryHandler(map));
      return map;
   }

   /**
    * Retrieve a textual description of the specified status code.
    */
   public final static String statusText(final int code)
   {
      final String ret;
      // Codes without a case fall to default, which logs the code and returns a generic phrase;
      // for example 418 yields "HTTP response 418".
      switch (code)
      {
         case 100:
            ret = "Continue";
            break;
         case 200:
            ret = "OK";
            break;
         case 201:
            ret = "Created";
            break;
         case 202:
            ret = "Accepted";
            break;
         case 204:
            ret = "No Content";
            break;
         case 206:
            ret = "Partial content";
            break;
         case 207:
            ret = "Multi-Status";
            break;
         case 300:
            ret = "Multiple choices";
            break;
         case 301:
            ret = "Moved Permanently";
            break;
         case 302:
            ret = "Moved Temporarily";
            break;
         case 303:
            ret = "See Other";
            break;
         case 304:
            ret = "Not Modified";
            break;
         case 305:
            ret = "Use proxy";
            break;
         case 307:
            ret = "Temporary Redirect";
            break;
         case 400:
            ret = "Bad Request";
            break;
         case 401:
            ret = "Unauthorized";
            break;
         case 403:
            ret = "Forbidden";
            break;
         case 404:
            ret = "Not Found";
            break;
         case 405:
            ret = "Method not allowed";
            break;
         case 406:
            ret = "Not acceptable";
            break;
         case 407:
            ret = "Authentication Required";
            break;
         case 409:
            ret = "Conflict";
            break;
         case 410:
            ret = "Gone";
            break;
         case 411:
            ret = "Length Required";
            break;
         case 412:
            ret = "Precondition failed";
            break;
         case 413:
            ret = "Request entity too large";
            break;
         case 415:
            ret = "Unsupported media type";
            break;
         case 416:
            ret = "Requested Range Not Satisfiable";
            break;
         case 417:
            ret = "Expectation Failed";
            break;
         case 422:
            ret = "Unprocessable Entity";
            break;
         case 423:
            ret = "Locked";
            break;
         case 424:
            ret = "Failed Dependency";
            break;
         case 500:
            ret = "Internal Server Error";
            break;
         case 501:
            ret = "Not Implemented";
            break;
         case 502:
            ret = "Bad Gateway";
            break;
         case 503:
            ret = "Service Unavailable";
            break;
         case 504:
            ret = "Gateway Timeout";
            break;
         case 507:
            ret = "Insufficient Storage";
            break;
         default:
            Log2.log("Code number " + code + " unknown - add it to the switch case!", 5, "HttpMisc");
            ret = "HTTP response " + code;
            break;
      }
      return ret;
   }

   /**
    * Parses the query part of an HTTP URL, i.e. the part right after the question mark, into key/value-pairs.
    *
    * The keys and values are fully unescaped. A key without a value is passed on with the value TRUE_VALUE.
    *
    * @throws DecodingException
    */
   public static void parseQueryInto(String query, QueryHandler acceptor) throws DecodingException
   {
      // Keys and values are decoded only after splitting, so an encoded '&' or '=' inside them
      // survives as data.
      String[] keyValPairs = StringUtils.split(query, '&', false);
      for (int i = 0; i < keyValPairs.length; i++)
      {
         String keyValPair = keyValPairs[i];
         // Only the first '=' splits: "a=b=c" gives key "a" and value "b=c", "x=" passes an empty
         // string to decodeFormValue, and "flag" gets TRUE_VALUE.
         int eq = keyValPair.indexOf('=');
         if (eq < 0)
         { // boolean value
            acceptor.accept(decodeFormValue(keyValPair), TRUE_VALUE);
         } else
         { // plain "key=value" pair
            String k = decodeFormValue(keyValPair.substring(0, eq));
            acceptor.accept(k, decodeFormValue(keyValPair.substring(eq + 1)));
         }
      }
   }

   /**
    * Decodes a piece of the body (i.e. an url-encoded key or value), taking into account possible zipping and
    * url-escapes.
    */
   public static String decodeBody(String b, char space) throws DecodingException
   {
      String r;
      // Any input starting with GZIP takes this branch, keys and values from decodeFormValue
      // included; the rest is decoded as unpadded base64 and unzipped.
      if (b.startsWith("GZIP"))
      {
         b = b.substring(4);
         OctoBuffer utf8 = new OctoBuffer(StringDecoder.BASE64_NO_PAD.decode(b));
         try
         {
            // 16 * 1024 * 1024 is 16,777,216; an IOException from unzipping is logged and rethrown
            // as a DecodingException carrying its text.
            r = ZipUtil.unzip(utf8, 16 * 1024 * 1024).contentAsString();
         } catch (IOException e)
         {
            Log2.logException(e, "Unzip failed", 138, "HttpMisc");
            throw new DecodingException(e + "");
         }

      } else
      {
         // The space character is replaced before unescaping, so escaped ones stay literal: with
         // '+', "a+b%2Bc" becomes "a b%2Bc" and then "a b+c".
         r = StringDecoder.unescapePercent(b.replace(space, ' '));
      }
      return r;
   }

   /**
    * Unescape a string which will form a URL or form key
    */
   public static String decodeFormValue(String s) throws DecodingException
   {
      // Form encoding writes spaces as '+', so that character is passed as the space marker.
      return decodeBody(s, '+');
   }

}
