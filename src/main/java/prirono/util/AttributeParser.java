package prirono.util;

import prirono.HostPort;
import prirono.IpAddress;
import prirono.IpEndpoint;
import prirono.util.xml.Attributes;

/** Attribute utility methods. */
public final class AttributeParser
{

  /** Parses a host and port into an endpoint */
  private static IpEndpoint parseEndpoint (String text) throws DecodingException
  {
    // A HostPort or address parse failure throws here. parseEndpointOr catches every exception and
    // returns the default.
    final HostPort hostPort = new HostPort(text);
    return new IpEndpoint(new IpAddress(hostPort.host()), hostPort.port());
  }

  /** Returns the named attribute as an int. */
  public static int requireInt (Attributes attributes, String name) throws DecodingException
  {
    final String intString = attributes.get(name);
    try {
      return parseInt(intString);
    }
    catch (DecodingException ex) {
      // The parse error is tagged with the attribute's location. A missing attribute reaches
      // parseInt as null.
      throw ex.withSource(attributes.locationOf(name));
    }
  }

  public static int parseInt (String text) throws DecodingException
  {
    int result;
    try {
      result = ScaledNumberParser.parseInt(text);
    }
    catch (DecodingException ex) {
      // The error is wrapped so the message shows the offending text.
      throw new DecodingException("Bad integer '" + text + "': " + ex.getMessage());
    }
    return result;
  }

  public static long parseLong (String text) throws DecodingException
  {
    long result;
    try {
      // A prefix of "0Z" or "0z" selects the packed number format for the rest of the text.
      if (text.startsWith("0Z") || text.startsWith("0z")) {
        result = PackedNumber.parseLong(text.substring(2));
      }
      else {
        result = ScaledNumberParser.parseLong(text);
      }
    }
    catch (DecodingException ex) {
      throw new DecodingException("Bad long '" + text + "': " + ex.getMessage());
    }
    return result;
  }

  /** Parses int value, returning specified default if the text is null or not a number */
  public static int parseIntOr (String text, int defaultValue)
  {
    int result;
    // Null returns the default directly, without building a failed parse.
    if (text == null) return defaultValue;
    try {
      result = parseInt(text);
    }
    catch (DecodingException ex) {
      result = defaultValue;
    }
    return result;
  }  

  public static long parseLongOr (String text, long otherwise)
  {
    long result;
    if (text == null) return otherwise;
    try {
      result = parseLong(text);
    }
    catch (DecodingException ex) {
      result = otherwise;
    }
    return result;
  }  

  public static IpEndpoint parseEndpointOr (String text, IpEndpoint otherwise)
  {
    IpEndpoint result;
    if (text == null) return otherwise;
    try {
      result = parseEndpoint(text);
    }
    catch (Exception ex) {
      result = otherwise;
    }
    return result;
  }
  
  public static boolean parseBoolean (String text) throws DecodingException
  {
    boolean result;
    if (text == null) {
      throw new DecodingException("Boolean value must be 'true' or 'false', not null");
    }
    // The match is exact and case-sensitive. For example, "True" and "1" are rejected.
    if (text.equals("true")) {
      result = true;
    }
    else if (text.equals("false")) {
      result = false;
    }
    else {
      throw new DecodingException("Boolean value must be 'true' or 'false', not the string '" + text + "'");
    }
    return result;
  }

  /** Returns string attribute value, or default value if not present. */
  public static String stringAttr (Attributes attributes, String key, String defaultValue)
  {
    // Null attributes are allowed here, but not in intAttr, booleanAttr, optionalAddress or the
    // require methods.
    return attributes != null ? attributes.get(key, defaultValue) : defaultValue;
  }

  /** Returns integer attribute value, or specified default value if not found. If value is not integer, an exception is thrown! */
  public static int intAttr (Attributes attributes, String key, int defaultValue) throws DecodingException
  {
    // An attribute that is missing gives the default. One that is present but malformed throws
    // instead of falling back.
    return attributes.contains(key) ? requireInt(attributes, key) : defaultValue;
  }

  /** Writes error message */
  private static void reportAttrError (Attributes attributes, String attrName, Throwable error)
  {
    final Located where = attributes.locationOf(attrName);
    prirono.Log2.log(
            (Object) ((where == null ? "attribute " : where.describe() + " at attribute ")
                    + attrName + ": " + error.getClass().getName()  + "@ " + error.getMessage()), (String) null, 138, "ParseMisc");
  }
  
  /** Returns int attribute value, or specified default value if not found or incorrect. */
  public static int lenientInt (Attributes attributes, String attrName, int defaultValue)
  {
    int result;
    if (attributes == null) return defaultValue;
    String intString = attributes.get(attrName, null);
    if (intString == null) return defaultValue;
    try {
      result = parseInt(intString);
    }
    catch (DecodingException ex) {
      result = defaultValue;
      // Lenient parsing logs the problem with its location and then uses the default.
      reportAttrError(attributes, attrName, ex);
    }
    return result;
  }
  
  /** Returns boolean attribute value, or specified default value if not found or incorrect. */
  public static boolean lenientBoolean (Attributes attributes, String attrName, boolean defaultValue)
  {
    boolean result;
    if (attributes == null) return defaultValue;
    String booleanString = attributes.get(attrName, null);
    if (booleanString == null) return defaultValue;
    try {
      result = parseBoolean(booleanString);
    }
    catch (DecodingException ex) {
      result = defaultValue;
      reportAttrError(attributes, attrName, ex);
    }
    return result;
  }  
  
  /** Returns long attribute value, or specified default value if not found or incorrect. */
  public static long lenientLong (Attributes attributes, String attrName, long defaultValue)
  {
    if (attributes == null) return defaultValue;
    final String longString = attributes.get(attrName, null);
    // Malformed longs fall back to the default silently, unlike lenientInt and lenientBoolean,
    // which log the problem.
    return longString == null ? defaultValue : parseLongOr(longString, defaultValue);
  }  

  /** Returns address attribute value, or specified default value if not found.
      @throws DecodingException If value is present but is not an address */
  public static IpAddress optionalAddress (Attributes attributes, String attrName, IpAddress defaultValue) throws DecodingException
  {
    final String numericString = attributes.get(attrName, null);
    if (numericString == null) return defaultValue;
    try {
      return new IpAddress(numericString);
    }
    catch (DecodingException ex) {
      // withSourceDefault is used, unlike the integer path's withSource.
      throw ex.withSourceDefault(attributes.locationOf(attrName));
    }
  }  

  public static boolean booleanAttr (Attributes attributes, String attrName, boolean defaultValue) throws DecodingException
  {
    boolean result;
    final String booleanString = attributes.get(attrName, null);
    // A missing attribute gives the default. Only a present, invalid value
    // throws.
    if (booleanString == null) return defaultValue;
    try {
      result = parseBoolean(booleanString);
    }
    catch (DecodingException ex) {
      throw ex.withSource(attributes.locationOf(attrName));
    }
    return result;
  }
  
  public static IpAddress requireAddress (Attributes attributes, String attrName) throws DecodingException
  {
    try {
      // A missing attribute reaches IpAddress as null.
      return new IpAddress(attributes.get(attrName));
    }
    catch (DecodingException ex) {
      throw ex.withSourceDefault(attributes.locationOf(attrName));
    }
  }
  
}
