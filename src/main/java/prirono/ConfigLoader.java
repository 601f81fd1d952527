/*
 * Builds and starts a client session from XML configuration and remembers the newest one as the
 * process-wide default. On first demand with no default set, it builds one from a minimal
 * placeholder node.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.util.AttributeParser;
import prirono.util.xml.XmlNode;

public final class ConfigLoader
{
  private static AppContext defaultConfig;

  public static AppContext load(XmlNode socketSystem, String xmlParameters, String xmlSettings, String xmlSocks)
  {
    LoadContext context = new LoadContext();
    // The first probe argument is passed only when the UseProxy attribute parses as true (default
    // false). The second probe argument is always supplied.
    ClientSession session = new ClientSession(null, xmlParameters, xmlSocks, socketSystem, xmlSettings, false, context, SessionDefaults.DEFAULT, SocketFactorySelector.createTcpSocket(socketSystem), SocketFactorySelector.createUdpSocket(socketSystem, 0), AttributeParser.lenientBoolean(socketSystem, "UseProxy", false) ? prirono.platform.ProbeRegistry.get() : null, prirono.platform.ProbeRegistry.get(), null, null);
    session.start();
    // Each load replaces the stored default, including calls made directly rather than through
    // getDefault.
    defaultConfig = session;
    return session;
  }

  public static AppContext getDefault() {
    if (defaultConfig != null) return defaultConfig;

    // The placeholder carries only srcaddr 255.255.255.255. SocksConfig's own error text offers
    // that value for setups that do not need UDP.
    HashMap mangled = new HashMap();
    mangled.put("srcaddr", "255.255.255.255");
    return load(new XmlNode("e", mangled, new prirono.collect.util.LinkedChain(), new prirono.util.EmptyDescription("empty configuration")), null, null, null);
  }
}
