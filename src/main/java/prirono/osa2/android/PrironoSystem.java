/*
 * Wraps a PrironoHub and its setup into one object for Android callers. The constructor configures
 * Log2, creates the control component, builds the hub and starts the component with it. Later
 * calls mostly delegate to the hub: open launches it, prepare needs a host from setHostAndPort
 * first, createStreamPlayer applies stored settings to each new player, and shutdown runs the
 * close callback before stopping the hub. openHTTPTunnel allocates local ports for a list of hosts
 * and installs a connection task as the hub's session factory, which the tunnel byte counters
 * read.
 */
package prirono.osa2.android;

import prirono.ClientSession;
import prirono.ConfigLoader;
import prirono.ConnectTask2;
import prirono.HostPort;
import prirono.Log2;
import prirono.LogConfig;
import prirono.PortAllocator;
import prirono.PortBinding;
import prirono.SocketFactorySelector;
import prirono.SyncTSComponent;
import prirono.collect.util.HashMap;
import prirono.collect.util.MMapIterator;
import prirono.stream.PrironoHub;
import prirono.stream.StreamPlayer2;
import prirono.stream.StreamPusher;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.ProbeRegistry;
import prirono.util.DecodingException;
import prirono.util.StringUtils;
import prirono.util.xml.XmlNode;

public final class PrironoSystem {
    public final static String MEDIA_PLAYER_NATIVE = "androidmediaplayer";
    public final static String MEDIA_PLAYER_VITAMIO = "androidvitamioplayer";
    public final static String MEDIA_PLAYER_FLASH = "androidflashplayer";
    public final static String ANDROID_AKAMAI_PLAYER = "androidakamaiplayer";
    public final static String ANDROID_LANLAZA_PLAYER = "androidnexstreamingplayer";


    private String host;
    private int port;

    /**
     * Local endpoints for HTTP tunnels come from this allocator on the loopback address within the
     * given port range, shared by all openHTTPTunnel calls.
     */
    private final PortAllocator portAllocator = new PortAllocator("127.0.0.1", 9000, 9100);

    private PrironoLauncher launcher;

    private HashMap options;

    private Runnable onClose;

    private final String appValidation;
    private PrironoHub hub;

    private ProblemListener problemListener;

    /**
     * Splits the comma-separated host list, allocates one local binding per host and returns the
     * local host:port strings in the same order, joined by commas; two hosts give two local
     * addresses from the allocator's range. A host that fails to decode surfaces as a
     * RuntimeException wrapping the DecodingException.
     */
    public String openHTTPTunnel(String hostsStr) {
        String[] hosts = StringUtils.split(hostsStr, ',', false);
        String[] res = new String[hosts.length];
        try {
            PortBinding[] connectionsBindings = new PortBinding[hosts.length];
            for (int i=0; i<hosts.length; i++) {
                HostPort hostPort = new HostPort(hosts[i]);
                connectionsBindings[i] = portAllocator.allocate(hostPort);
                PortBinding pb = connectionsBindings[i];
                res[i] = pb.getHostPort().toString();
            }
            // The connect task is started and then set as the hub's session factory, which is what
            // the tunnel counter methods read.
            ConnectTask2 connectTask2 = new ConnectTask2(hub.getOwner(), connectionsBindings);
            connectTask2.start();
            hub.setSessionFactory(connectTask2);
        } catch (DecodingException e) {
            throw new RuntimeException(e);
        }
        return StringUtils.join(res, ',');

    }

    protected PrironoSystem(PrironoLauncher launcher, Runnable onClose, HashMap options, ProblemListener problemListener, boolean useLogger, String logpath, String appPackage) {
        this.launcher = launcher;
        this.options = options;
        this.onClose = onClose;
        this.appValidation = appPackage;
        XmlNode clientImpl = new XmlNode("e");
        // An empty client implementation node feeds both socket factories; the session is only
        // handed to Log2 below.
        ClientSession cs = new ClientSession("",null,"Android-SDK",clientImpl,null,false,null, ProbeRegistry.defaultProbes(), SocketFactorySelector.createTcpSocket(clientImpl), SocketFactorySelector.createUdpSocket(clientImpl,1),ProbeRegistry.defaultProbes(),ProbeRegistry.defaultProbes(),null, new HashMap());
        LogConfig logConfig = new LogConfig();
        logConfig.setConsoleEnabled(useLogger);
        logConfig.setLogPath(logpath);
        logConfig.setServerEnabled(false);
        Log2.configure(logConfig);
        Log2.setSession(cs);
        // The component is created first because the hub constructor needs it; startWith is the
        // last step, after the hub's problem listener is attached.
        SyncTSComponent plane = SyncTSComponent.create(ConfigLoader.getDefault(), "cpctrl", 256);
        this.hub = new PrironoHub(plane);
        hub.setProblemListener(problemListener);
        this.problemListener = problemListener;
        plane.startWith(hub);
    }

    protected void setHostAndPort(String host, int port) { this.host = host; this.port = port; }

    /**
     * Does nothing until setHostAndPort has supplied a host, so calling it first on a fresh
     * instance is silently ignored.
     */
    public void prepare(long startTimeInMsUTC, String jsonSymbolConfig) { if (host!=null) hub.prepareOnly(host, port, startTimeInMsUTC, jsonSymbolConfig); }

    /**
     * The close callback from construction runs first, then onFinished is passed to hub.stop.
     */
    protected void shutdown(Runnable onFinished) {
        if (onClose!=null) onClose.run();
        hub.stop(onFinished);
    }

    public StreamPlayer createStreamPlayer(String symbolConfigAsJson) {
        StreamPlayer2 player = hub.createPlayer(symbolConfigAsJson);
        MMapIterator it = options.iterator();
        while(it.hasNext()) { player.setFrame((String)(it.key()), (String)it.value()); }
        Log2.log("Setting app validation when creating stream player in OSA " + appValidation, 20, "DEBUG");
        // App validation is the package name given at construction, applied to each new player
        // before it is wrapped.
        player.setAppValidation(appValidation);
        return new StreamPlayer(player);
    }

    public void open() {
        hub.open(launcher);
    }

    public void setPrironoSystemListener(PrironoSystemListener prironoSystemListener) { hub.setSystemListener(prironoSystemListener); }

    public StreamPusher createStreamPusher(String destinationHost, String sourceProvider, String contentSelector) { return hub .createPusher(destinationHost, sourceProvider, contentSelector); }

    public ProblemListener getProblemListener() { return problemListener; }

    public String platformIdentificationInBase64() { return PrironoHub.platformIdentification(); }

    public String version() { return "1507072@v329"; }

    public void addPlayerNameAndVersion(String playerName, String playerVersion, String implementation) { hub.addPlayer(playerName, playerVersion, implementation, "url", false, false); }

    public void setStartupListener(ProgressListener listener) { hub.setProgressListener(listener); }

    /**
     * Both tunnel counters return 0 while no session factory has been set, as before the first
     * openHTTPTunnel call.
     */
    public int getHTTPTunnelSegmentBytes() { return (hub.getSessionFactory() != null) ? hub.getSessionFactory().getReceivedCount() : 0; }
    public int getHTTPTunnelTotalBytes() { return (hub.getSessionFactory() != null) ? hub.getSessionFactory().getSentCount() : 0; }
    public void resetHTTPTunnelCounters() { if (hub.getSessionFactory() != null) hub.getSessionFactory().resetCounters(); }
}
