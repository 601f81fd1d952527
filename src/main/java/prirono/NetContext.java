/*
 * Bundles what one component's network code needs: the component, the socket system and the
 * context where shared listeners run. Two pairs of fields hold the same objects under different
 * names, and getPlanner asks the socket system for a new session on every call.
 */
package prirono;

/**
 * What network code of one component works with: the component, the socket system and the
 * context of the socket system's own component, where shared listeners run.
 */
public final class NetContext {
	public final SyncTSComponent component;
	/** The component again, under the name callers that run tasks on it use. */
	public final SyncTSComponent executor;
	public final SocketSystem socketSystem;
	/** The socket system again, under the name settings readers use. */
	public final SocketSystem sockets;
	public final NetContext serverContext;
	/**
	 * Each context has its own generator, so the prefix sequences of different contexts never
	 * share a counter.
	 */
	public final PortRandom random = new PortRandom();

	NetContext(SocketSystem sockets, SyncTSComponent component) {
		this.component = component;
		this.executor = component;
		this.socketSystem = sockets;
		this.sockets = sockets;
		// When the component is the socket system's own, this context serves as its own server
		// context; otherwise the socket system's component's context is used, so shared listeners
		// always run there.
		this.serverContext = component == sockets.context ? this : sockets.context.getContext();
	}

	/** @return the rule that plans connections for this context */
	public ResolvableXml getPlanner() {
		return socketSystem.newSession();
	}
}
