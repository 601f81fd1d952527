/*
 * Immutable description of how to connect: allowed protocols, whether delay is allowed, an
 * optional tunnel or HTTP proxy with credentials, an optional local bind address, or instead a
 * list of alternative plans. The constructor sets the direct defaults (all three protocols, delay
 * allowed, no proxy, auth or local address) and varies only the alternatives; DIRECT has none.
 */
package prirono;

import prirono.proxy.AuthCredentials;
import prirono.util.CharArrayBuilder;

public final class ConnectionPlan
{
   public static final ConnectionPlan DIRECT = new ConnectionPlan(null);

   public final boolean pureTcp;

   public final boolean http10;
   public final boolean http11;

   public final boolean allowDelay;

   public final boolean proxyTunnel;

   public final boolean httpProxy;

   public final AuthCredentials auth;

   public final IpEndpoint proxyAddress;

   public final TcpAddress localAddress;

   final ConnectionPlan[] alternatives;

   @Override
   public String toString()
   {
      if (this == DIRECT)
         return "direct";
      CharArrayBuilder sb = new CharArrayBuilder();
      if (alternatives != null)
      {
         for (final ConnectionPlan plan : alternatives)
         {
            sb.appendChar(sb.isEmpty() ? '[' : ',').appendObject(plan);
         }
         return sb.appendChar(']').toString();
      }

      if (this.pureTcp)
         sb.append("/pureTcp");
      if (this.http10)
         sb.append("/http10");
      if (this.http11)
         sb.append("/http11");
      if (!this.allowDelay)
         sb.append("/delay");
      if (this.auth != null)
         sb.append("/auth");
      if (this.proxyTunnel)
         sb.append("/proxytunnel:" + this.proxyAddress);
      if (this.httpProxy)
         sb.append("/httpproxy:" + this.proxyAddress);
      if (this.localAddress != null)
         sb.append("/local:" + this.localAddress);

      // Every tag begins with '/', so substring(1) drops the leading one; for example, pureTcp and
      // http11 alone give "/pureTcp/http11", printed as "pureTcp/http11".
      return sb.length() == 0 ? "noconnection" : sb.toString().substring(1);
   }

   ConnectionPlan(final ConnectionPlan[] alternatives)
   {
      this.pureTcp = true;
      this.http10 = true;
      this.http11 = true;

      this.allowDelay = true;

      this.proxyTunnel = false;
      this.httpProxy = false;
      this.auth = null;

      this.proxyAddress = null;
      this.localAddress = null;

      this.alternatives = alternatives;
   }

}
