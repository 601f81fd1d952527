/*
 * Builds socket settings when constructed. Host settings come from ProbeRegistry, with
 * HostSettings.DEFAULT when none are found. The socket configuration is parsed from the
 * environment, and the shared defaults stay in place if parsing fails. A connect throttle exists
 * only for a positive limit. start creates the configured session and schedules a ShutdownHook,
 * and does so only the first time.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.platform.ProbeRegistry;
import prirono.util.DecodingException;

/**
 * Holds the settings, defaults and IO services for establishing sockets to
 * the outside world.
 */
public final class SocketSystem implements SystemOwner
{
    
    /**
     * Built once with no configuration and shared by every instance until a constructor replaces
     * settings with a parsed config.
     */
    private static final SocksConfig defaultSettings = new SocksConfig(null);

    public SocksConfig settings = SocketSystem.defaultSettings;

    public final HashMap prefixStreams = new HashMap();
    
    public final ObjectMonitor dispatcherLock = ObjectMonitor.forObject("prefixstream dispatchers");
    
    private boolean started = false;

    final AppContext environment;

    public final SyncTSComponent context;
    
    public final IoBridge transport;
    public final ConnectionFactory connector;
    public final HostSettings hostConfig;
    private final boolean secured;
    public final Bandwidth limiter;
    public final NullOperation limits;
    public final TcpConnectorLimiter throttle;
 
    public SocketSystem(
        AppContext environment, 
        ConnectionFactory connector, 
        IoBridge transport, 
        SecurityConfig secconf, 
        Bandwidth limiter,
        IpAddress listenIp)
    {
        this.environment = environment;
        this.context = environment.getProcess();
        this.transport = transport;
        this.connector = connector;
        final HostSettings h = 
            ProbeRegistry.instance().hostSettingsFor(environment.getConfig());
        this.hostConfig = h == null ? HostSettings.DEFAULT : h;

        // Only whether a security config was supplied is kept, and it is passed on to SocksConfig.
        this.secured = secconf != null;
        this.limiter = limiter;
        
        try
        {
            this.settings = new SocksConfig(environment.getConfig(), secured);
        }
        catch (DecodingException e)
        {
            // On a decoding failure settings keeps the shared defaults. String.valueOf turns a
            // null message into the text "null" rather than throwing.
            Log2.log(new StringBuilder(String.valueOf(e.getMessage()))
                .append("\nDefault values will be used for all settings")
                .toString(),
                "Bad socket system configuration", 5, "socksys");
        }

        limits = null;
        
        final int throttleLimit = ProbeRegistry.instance().throttleLimit();
        // A limit of zero or less leaves throttle null, so TcpAddress runs its connect step at
        // once instead of queueing it.
        if(throttleLimit > 0)
            this.throttle = new TcpConnectorLimiter(throttleLimit);
        else
            this.throttle = null;
    }
    
    public void start()
    {
        // The started flag makes later calls do nothing.
        if(!started)
        {
            started = true;
            // The session is created before the shutdown hook is scheduled.
            environment.getSettings().createSession(context, this);
            context.scheduleFromAnyThread(new ShutdownHook(this));
        }
    }

    public ResolvableXml newSession()
    {
        return new NoProxyRule(0, this);
    }

 
    static SocksConfig getDefaultSettings()
    {
        return defaultSettings;
    }
}
