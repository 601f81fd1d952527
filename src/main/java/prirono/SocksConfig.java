/*
 * Holds SOCKS settings parsed from an XML node, taking each unset value from SocksDefaults. The
 * settings are logging flags, whether datagrams go out on another thread, preferred UDP ports, a
 * source address and per-name source-address overrides. When proxies are not used, the parsing
 * constructor demands a non-loopback srcaddr and otherwise throws DecodingException. The private
 * constructor and the one taking another SocksConfig both produce the same fixed values.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.util.xml.XmlNodeView;

public final class SocksConfig
{
  /**
   * Keys are attribute names with the "srcaddr." prefix removed, then interned; values are the
   * attribute strings.
   */
  public final HashMap map;

  public boolean logEnabled;

  public boolean logBadClients;
  public final boolean sendDatagramsInOtherThread;
  public final int[] udpPorts;
  final IpAddress srcAddress;
  public final Object unused;
  public final AddressRemapper defaults;
  private final ObjectMonitor lock;

  SocksConfig(XmlNodeView view, boolean usingProxies)
    throws prirono.util.DecodingException
  {
    int index = 0;
    this.map = new HashMap();
    this.logEnabled = prirono.util.AttributeParser.booleanAttr(view, "socksys.log", SocksDefaults.get().logEnabled);
    this.logBadClients = prirono.util.AttributeParser.booleanAttr(view, "socksys.logBadClients", SocksDefaults.get().logBadClients);
    this.sendDatagramsInOtherThread = prirono.util.AttributeParser.booleanAttr(view, "socksys.sendDatagramsInOtherThread", SocksDefaults.get().sendDatagramsInOtherThread);
    // An absent srcaddr gives null, which is accepted only when proxies are in use.
    this.srcAddress = prirono.util.AttributeParser.optionalAddress((prirono.util.xml.AttributeSource) view, "srcaddr", (IpAddress) null);
    if (!usingProxies) {
      if (this.srcAddress == null) {
        throw new prirono.util.DecodingException(view, "srcaddr attribute must be present when we're not using proxies");
      }
      if (this.srcAddress.isLoopback()) {
        throw new prirono.util.DecodingException(view, "srcaddr",
            "srcaddr is not allowed to belong to localhost. If UDP is not needed use 255.255.255.255 instead.");
      }
    }
    // An empty or absent attribute yields no entries and falls back to the default port array.
    // Otherwise each listed entry becomes one array element, in order.
    String[] ports = prirono.util.StringUtils.split(view.getAttribute("PreferredUdpPorts", ""), ',', false);
    if (ports.length != 0) {
      this.udpPorts = new int[ports.length];
      try {
        for (; index < ports.length; index++) {
          this.udpPorts[index] = prirono.util.AttributeParser.parseInt(ports[index]);
        }
      } catch (prirono.util.DecodingException e) {
        throw new prirono.util.DecodingException(view, "PreferredUdpPorts", e.getMessage());
      }
    } else {
      // Assigns the defaults' array reference, so both configurations refer to one array.
      this.udpPorts = SocksDefaults.get().udpPorts;
    }
    this.unused = null;
    this.defaults = SocksDefaults.get().defaults;
    this.lock = SocksDefaults.get().lock;
    // per-address overrides are given as "srcaddr.<name>" attributes
    IMapIterator it = view.attributeIterator();
    while (it.hasNext()) {
      String name = (String) it.next();
      if (name.startsWith("srcaddr.")) {
        // getRequiredAttribute is asked for a name the iterator just produced.
        this.map.put(name.substring("srcaddr.".length()).intern(), view.getRequiredAttribute(name));
      }
    }
  }

  private SocksConfig() {
    this.map = new HashMap();
    this.logEnabled = false;
    this.logBadClients = true;
    this.sendDatagramsInOtherThread = false;
    // Fixed values: port 8247, the loopback source address and no lock.
    this.udpPorts = new int[] { 8247 };
    this.srcAddress = IpAddress.loopback;
    this.unused = null;
    this.defaults = new AddressRemapper();
    this.lock = null;
  }

  SocksConfig(SocksConfig other) {
    // Delegates to the private constructor; no value is read from other.
    this();
  }
}
