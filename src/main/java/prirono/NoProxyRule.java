/*
 * Resolves addresses that need no proxy: resolve yields a ConnectionPlan when the PNET property is
 * absent or is a key of proxyByName, else null. proxyByName is the settings' own map, so toXml,
 * writing the udp port and one pnet child per entry, shows it at call time; toString returns that
 * XML.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.util.xml.XmlNode;

public final class NoProxyRule extends ResolvableXml
{

   private final int udpPort;

   private final HashMap proxyByName;
   private final int hash;
   private final SocketSystem settings;

   @Override
   public final XmlNode toXml() {
      XmlNode m = new XmlNode("noProxy");
      m.setAttribute("udp",udpPort+"");
      IMapIterator i = proxyByName.mapIterator();
      while(i.hasNext()) {
         String name = (String) i.nextKey();
         IpAddress ip = (IpAddress) i.value();
         m.addChild(new XmlNode("pnet").setAttribute("name", name).setAttribute("ip", ip.toString()));
      }
      return m;
   }

   public NoProxyRule(final int udpPort,final SocketSystem settings)
   {
      super();
      this.udpPort = udpPort;
      this.proxyByName = settings.settings.map;
      this.hash = hashKey();
      this.settings = settings;
   }

   @Override
   public final ConnectionPlan resolve(AttributeHolder a) {
      // Unwraps to the innermost holder, since PNET is read from it.
      AttributeHolder i;
      while( null != (i = a.getWrapped()) ) a = i;

      Object breed = a.getProperty(Property.PNET);
      if(breed== null || this.proxyByName.containsKey(breed)) {
         // Plain TCP addresses go DIRECT; any other kind goes to resolveConnection.
         if(a instanceof TcpAddress)
            return ConnectionPlan.DIRECT;
         else
            return resolveConnection(a);
      }
      return null;
   }

   @Override
   public final String toString() { return toXml().toString(); }

   @Override
   public final int hashCode() { return this.hash; }
}
