/*
 * Base filter with permissive defaults: an empty description, every header accepted and none
 * rejected. Only HttpRequestHeader instances count as echo.
 */
package prirono;

public abstract class ProtocolFilter
{
  public String describe(HttpHeader requestHeader, HttpHeaderReader responseHeader, ReadHandler in, Runnable callback, WritableChannel out)
  {
    return "";
  }

  public boolean accept(HttpHeader header) {
    return true;
  }

  public boolean isRejected(HttpHeader requestHeader) {
    return false;
  }
  public boolean isEcho(HttpHeader requestHeader) {
    return requestHeader instanceof HttpRequestHeader;
  }
}
