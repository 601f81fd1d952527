/*
 * Sets up a tunnel as an EvtOperation. On start it schedules itself on the component. run()
 * gathers the hosts of all bindings, starts a DnsLookup that fills the resolved map, and registers
 * a PortOpener with that lookup before starting it. Through the static accessors, that follow-up
 * reads the bindings, the resolved hosts and the byte counters, attaches each listener as a child
 * and records the current task, which onShutdownBegin disposes.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapSet;
import prirono.util.MutableInt;

/**
 * The listener set of an HTTP tunnel: it looks up the remote hosts of its port bindings, then
 * opens one local listener per binding, each forwarding its connections to the binding's remote
 * host. It counts the bytes received from remote hosts and sent to clients, and runs until it is
 * stopped, which closes the listeners.
 */
public final class ConnectTask2 extends EvtOperation implements Runnable {
	private final PortBinding[] addresses;
	/** Host name to IpAddress[], filled by the lookup. */
	private final HashMap resolved = new HashMap();
	private final MutableInt received = new MutableInt();
	private final MutableInt sent = new MutableInt();
	private EvtOperation currentTask;

	public ConnectTask2(SyncTSComponent component, PortBinding[] addresses) {
		super(component);
		this.addresses = addresses;
	}

	/** The lookup starts on the component, whichever thread starts this. */
	@Override
	protected void onStart() {
		component.scheduleFromAnyThread(this);
	}

	@Override
	public void run() {
		// A set, so bindings that share a host cause only one lookup of it.
		final MapSet names = new MapSet();
		for (PortBinding binding : addresses)
			names.add(binding.getHostPort().getHost());
		final DnsLookup lookup = new DnsLookup(component, names, resolved);
		// The opener gets the task itself and reaches everything else through the static accessors
		// below.
		lookup.schedule(new PortOpener(this));
		lookup.start();
	}

	/** @return the first address found for host, or null if the lookup found none */
	public IpAddress resolve(String host) {
		// A host with no entry in resolved gives null; otherwise only the first of its addresses
		// is used.
		final IpAddress[] found = (IpAddress[]) resolved.get(host);
		return found == null ? null : found[0];
	}

	public SyncTSComponent getComponent() {
		return component;
	}

	/** The component, whose network context the listeners are opened in. */
	public SyncTSComponent getNetContext() {
		// getComponent and getNetContext return the same component.
		return component;
	}

	public int getReceivedCount() {
		return received.get();
	}

	public int getSentCount() {
		return sent.get();
	}

	public void resetCounters() {
		// Each counter is zeroed on its own, one after the other, not as one step.
		received.getAndSet(0);
		sent.getAndSet(0);
	}

	/** The connection being set up last is stopped with the tunnel. */
	@Override
	protected void onShutdownBegin() {
		// Only the task last recorded through setCurrentTask is disposed here; earlier ones are
		// not kept.
		if (currentTask != null)
			currentTask.dispose();
	}

	static PortBinding[] getAddresses(ConnectTask2 task) {
		return task.addresses;
	}

	/**
	 * Returns the task itself, whose resolve method reads the lookup results.
	 */
	static ConnectTask2 getLookup(ConnectTask2 task) {
		return task;
	}

	/**
	 * The counters go out as shared mutable objects, so increments made through them show in
	 * getReceivedCount and getSentCount.
	 */
	static MutableInt getReceivedCounter(ConnectTask2 task) {
		return task.received;
	}

	static MutableInt getSentCounter(ConnectTask2 task) {
		return task.sent;
	}

	/** A listener is stopped with the tunnel. */
	static void forwardToC(ConnectTask2 task, ConnectionHandle listener) {
		task.attachChild(listener);
	}

	static void setCurrentTask(ConnectTask2 task, EvtOperation current) {
		// Each call replaces the previous task without disposing it.
		task.currentTask = current;
	}
}
