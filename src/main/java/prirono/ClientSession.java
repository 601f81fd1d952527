/*
 * Builds a client application context from an XML configuration and wires up its process, socket
 * system and task log. The constructor derives the identity and type reference from the XML root
 * and creates an immortal background process. It then queues an optional byte-write task and
 * registers a refresh wrapper in the session registry. start brings up the socket system,
 * schedules the queued tasks on the process and then starts the background group. Properties live
 * in a map guarded by a monitor.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.AttributeParser;
import prirono.util.ClientListener;
import prirono.util.EndpointCodec;
import prirono.util.Runnables;
import prirono.util.StringDecoder;
import prirono.util.xml.XmlNodeView;

public final class ClientSession extends AppContext {
	private final ClientConfig clientConfig;
        private final SessionEnvironment environment;
	private final SocketSystem socketSystem;
	private final SyncTSComponent process;
	private final LoggableObject tasks;
	private final TypeRef typeRef;
	private final String product;
	private final String variant;
	private ObjectMonitor unique;
	private final String serverId;
	private ClientListener listener;
	private final HashMap properties = new HashMap();
	/**
	 * Guards properties, so setProperty can be called from any thread.
	 */
	private final ObjectMonitor lock = ObjectMonitor.forObject(this);
	private final SecurityConfig security;
	private final Runnable refreshTask = new SessionRefresher(this);
        private SessionFactory settings;
	
	public ClientSession(String type, String prod, String instance, XmlNodeView xml, String serverId, boolean skipTraversal, 
			ClientConfig options, Bandwidth bandwidth, ConnectionFactory tcpFactory, IoBridge tcpSync, SecurityConfig security,
			SessionEnvironment environment, IpAddress listenIp, MapCollection props) {
		// Caller-supplied properties are copied in before anything else, so later setProperty
		// calls can override them.
		if (props != null) properties.putAll(props);
		
		xml = xml.getRoot();
		this.settings = new ViewProvider(xml);
		this.product = (prod != null) ? prod : "android-sdk";
		this.clientConfig = options;
                this.environment=environment;
		// The Id attribute wins; otherwise the instance name is used, and "NOID" when that is null
		// too.
		this.serverId = xml.getAttribute("Id", (instance != null) ? instance : "NOID");
		// Segment 3 carries the product and segment 1 the server id, and the process's type
		// reference later adds segment 5.
		this.typeRef = TypeRef.EMPTY.withSegment(3, this.product).withSegment(1, this.serverId);

                String actual = xml.getAttribute("Version", "1507072@v329");
		// A version mismatch is only logged through assertLogged, so construction goes on with the
		// configuration as given.
		if (!(actual.equals("1507072@v329")))
			Asserts.assertLogged(false,
			    "We\'re built as android-sdk (dalvik,osa) " + "1507072@v329" + " but our XML configuration requests "
			        + actual);
		// An explicit type takes precedence over the XML Variant attribute, which defaults to an
		// empty string.
		this.variant = (type == null) ? xml.getAttribute("Variant", "") : type;
		this.process = SyncTSComponent.create(this, xml.getAttribute("Id", "background"), 0,
		    typeRef.withSegment(5, "background"));
		this.process.markImmortal();
                this.socketSystem=new SocketSystem(this,tcpFactory,tcpSync,security,bandwidth,listenIp);
                process.getContext();
                this.tasks = LoggableObject.NULL_LOG.create(this);
		this.security = security;
		// The unique value is first parsed as colon-separated hex; if that fails, it is parsed as
		// an endpoint and encoded. Only when either yields bytes is a monitor created and a
		// ByteWriteTask queued on tasks.
		final String x = AttributeParser.stringAttr(xml, "unique", null);
		if (x != null) {
                    byte[] bits = StringDecoder.parseHexColons(x);
                    if (bits == null) {
                        IpEndpoint endpoint = AttributeParser.parseEndpointOr(x, null);
                        if (endpoint != null) {
                            bits = EndpointCodec.encode(endpoint);
                        }
                    }
                    if (bits != null) {
                        unique=ObjectMonitor.forObject(this+" unique");
                        tasks.runTask(new ByteWriteTask(this,bits));
                    }
		}
		
		// Registers the refresh task wrapped by the process, so the registry runs it in the
		// process's context.
		SessionRegistry.INSTANCE.add(process.createWrapper(refreshTask));
	}
	
	
	static void setListener(ClientSession cs, ClientListener listener) {
		cs.listener = listener;
	}
	
	public TypeRef getTypeRef() {
	    return this.typeRef;
    }

	
	static LoggableObject getTasks(ClientSession cs) {
		return cs.tasks;
	}
	
	/**
	 * A null value removes the key. The previous value, or null, is returned in both cases.
	 */
	public Object setProperty(String id, Object value) {
		synchronized (lock) {
			return (value == null) ? properties.remove(id) : properties.put(id, value);
		}
	}
	
	public SyncTSComponent getProcess() {
		return this.process;
	}
	
	/**
	 * The socket system starts before the queued tasks run on the process, and the background
	 * group starts after that. The property marks that this sequence has been done.
	 */
	public void start() {
            this.socketSystem.start();
            process.scheduleFromAnyThread(Runnables.fromTasks(tasks));
            ensureBackground();
            setProperty("backgroundActionsStarted", "");
	}
	
	private void ensureBackground() {	    
		// Starts the process when it has not started; it shuts down once the task it started with has.
		if (!process.isStarted()) {
			process.startWith(new ShutdownGroup(process));
			process.scheduleFromAnyThread(process::scheduleShutdown);
		}
	}

	public LoggableObject getTasks() {
		return this.tasks;
	}

    public SessionFactory getSettings() {
            return this.settings;
    }

    public XmlNodeView getConfig() {		
	    return settings.toXmlView();
    }

    public SocketSystem getSocketSystem() {
            return this.socketSystem;
    }
}
