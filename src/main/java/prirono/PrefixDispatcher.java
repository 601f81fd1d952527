/*
 * Shares one listening endpoint among several handlers, each keyed by a 16-bit prefix.
 * bindPrefixes looks up or creates the dispatcher for a server address in the socket system's
 * prefixStreams map, under dispatcherLock, and registers all requested prefixes all-or-nothing.
 * The constructor schedules run, which builds the underlying connection task and, once that task
 * is ready, announces the address to the handlers. Each incoming connection reads a 2-byte prefix
 * and is handed to SubportAcceptTask. When the dispatcher shuts down, its handlers are detached
 * and told to stop; removing the last prefix schedules a DispatcherCloseTask. Where both locks are
 * held, dispatcherLock is taken before lock.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

public final class PrefixDispatcher extends QueuedLoop implements ConnectionAcceptor, Runnable {

	/**
	 * Built on the first run. Later runs are triggered by its status changes.
	 */
	private ConnectionHandle pendingTask = null;
	/**
	 * Maps Short prefix keys to PrefixHandler instances. Guarded by lock.
	 */
	private final HashMap handlers = new HashMap();
	private final ObjectMonitor lock = ObjectMonitor.forObject(this);
	/**
	 * When non-null, maps a remote address to a Short prefix that onConnection writes back to that
	 * peer before reading.
	 */
	private HashMap snapshot = null;
	private final SocketSystem registry;
	/**
	 * Not final, because run replaces it with the task's actual address when a dynamic address
	 * resolves.
	 */
	private SpecNode address;

	/**
	 * Registers a handler under the given prefix, or under a free random
	 * prefix when 99999 is given.
	 * @return the bound prefix, or 88888 if registering failed
	 */
	private int registerPrefix(int prefix, PrefixHandler handler, PortRandom rnd) {
		// 88888 and 99999 both lie outside the 16-bit range, so neither can collide with a real
		// prefix.
		int result = 88888;
		if (!super.isRunning()) {
			Log2.log("Attempt to register in shut-down dispatcher for "
					+ this.address, 5, "socksys");
		} else {
			Short key;
			synchronized (this.lock) {
				if (prefix == 99999) {
					// Dynamic requests are refused once 21834 prefixes are bound. Below that cap,
					// the loop probes random shorts until one is unused; with all 65536 keys taken
					// it could never exit.
					if (this.handlers.size() >= 21834) {
						Log2.log("Very many prefixes on "
								+ this.address
								+ " in use; rejecting new dynamic port request", 10,
								"socksys");
						return result;
					}

					short candidate = rnd.firstShort();
					while (true) {
						key = new Short(candidate);
						if (!this.handlers.containsKey(key)) {
							break;
						}
						candidate = rnd.nextShort();
					}
				} else {
					// Explicit prefixes are truncated to short, so 65537 becomes key 1. An
					// already-bound key is rejected, not replaced.
					key = new Short((short) prefix);
					if (this.handlers.containsKey(key)) {
						Log2.log("Cannot register " + this.address + ":"
								+ prefix + " -- already bound", 12, "socksys");
						return result;
					}
				}
				this.handlers.put(key, handler);
			}

			if (this.registry.settings.logEnabled) {
				Log2.log("Registered stream prefix " + key + " on "
						+ this.address, 15, "socksys");
			}

			// intValue of a Short is signed, so a random key of (short) 0xFFFF is returned as -1.
			result = key.intValue();
		}

		return result;
	}

	static SocketSystem getRegistry(PrefixDispatcher dispatcher) {
		return dispatcher.registry;
	}

	public static void bindPrefixes(NetContext ctxt, SpecNode addr, int[] prefixArray, PrefixHandler handler) {
		SocketSystem system = ctxt.socketSystem;
		// The address is normalised with server-default options before the lookup, so the map key
		// and the dispatcher's own address take the same form.
		SpecNode serverAddress = addr.withOptions(AddressFilter.SERVER_DEFAULT);
		synchronized (system.dispatcherLock) {
			Object existing = system.prefixStreams.get(serverAddress);
			PrefixDispatcher dispatcher;
			if (existing instanceof PrefixDispatcher) {
				dispatcher = (PrefixDispatcher) existing;
			} else {
				dispatcher = new PrefixDispatcher(ctxt.serverContext, serverAddress);
				// Dynamic addresses are not stored yet. run stores the dispatcher under the
				// resolved address once the connection task is ready.
				if (!serverAddress.isDynamic()) {
					system.prefixStreams.put(serverAddress, dispatcher);
				}
			}

			for (int i = 0; i < prefixArray.length; i++) {
				int bound = dispatcher.registerPrefix(prefixArray[i], handler, ctxt.random);
				// On failure, the prefixes bound before index i are unregistered and the handler
				// gets error 40106. Those slots already hold their bound values, so dynamic ones
				// are removed correctly.
				if (bound == 88888) {
					for (int j = 0; j < i; j++) {
						dispatcher.unregisterPrefix(prefixArray[j]);
					}

					handler.failWith(40106, "Already bound: prefix " + prefixArray[i] + " at " + serverAddress);
					return;
				}

				// Dynamic slots are rewritten in place, so the caller's array and the IntArrayTask
				// cleanup hold the prefixes actually bound.
				if (prefixArray[i] == 99999) {
					prefixArray[i] = bound;
				}
			}

			// Notifies the handler at once. run also calls onBound for every handler each time it
			// finds the connection task ready.
			handler.onBound(dispatcher, "prefix", dispatcher.address);
			handler.addCleanup(new IntArrayTask(dispatcher, prefixArray));
		}
	}

	@Override
	public void onConnection(OctoBuffer buf, PeerConnection child) {
		int prefix = -1;
		// The field is read once into a local, so the lookup uses a single map reference
		// throughout.
		HashMap peerPrefixes = this.snapshot;
		if (peerPrefixes != null) {
			Object found;
			synchronized (this.lock) {
				found = peerPrefixes.get(child.getRemoteAddress());
			}

			if (found != null) {
				// Masking with 0xFFFF gives the unsigned prefix: a stored short of -1 becomes
				// 65535 before it is written as 2 bytes.
				prefix = ((Short) found).shortValue() & '\uffff';
				OctoBuffer response = new OctoBuffer(2);
				response.writeShort(prefix);
				// A short write closes the child and returns, so no prefix read is started.
				if (child.write(response) != 2) {
					Log2.log("Couldn't write 2 bytes on " + child, 138, "socksys");
					child.close();
					return;
				}
			}
		}

		// Reads the 2-byte prefix from the peer. scheduleOnce(5000) is applied only if start did
		// not already shut the read down. SubportAcceptTask then gets the prefix sent above, or
		// -1.
		OperationRead read = new OperationRead(child, 2);
		read.start();
		if (!read.isShutDown()) {
			read.scheduleOnce(5000);
		}
		read.schedule(new SubportAcceptTask(this, read, child, prefix));
	}

	public void unregisterPrefix(int prefix) {
		// Removing an unbound prefix is harmless. The close is scheduled outside lock, and only
		// when the map is left empty.
		synchronized (this.lock) {
			this.handlers.remove(new Short((short) prefix));
			if (!this.handlers.isEmpty()) {
				return;
			}
		}

		this.component.scheduleFromAnyThread(new DispatcherCloseTask(this));
	}

	@Override
	public void run() {
		// First reached through the constructor's scheduling. After that, run is invoked as a
		// status listener of pendingTask.
		if (this.pendingTask == null) {
			this.pendingTask = this.address.buildInstance(super.component.getContext());
			super.stopAndAwait(this.pendingTask);
			this.pendingTask.setReceiver(this);
			this.pendingTask.addStatusListener((Runnable) this);
		} else if (this.pendingTask.isShutDown()) {
			super.takeOverStatus((ShutdownStatus) this.pendingTask, "prefixbase");
		} else if (this.pendingTask.isReady()) {
			// The comparison is by reference. A dynamic address is stored in prefixStreams under
			// the real address once the task reports it.
			if (this.address != this.pendingTask.getAddress() && this.address.isDynamic()) {
				this.address = this.pendingTask.getAddress();
				synchronized (this.registry.dispatcherLock) {
					this.registry.prefixStreams.put(this.address, this);
				}
			}

			super.ensureStarted();
			Object[] values;
			int index;
			// Values are fetched under lock, and the onBound callbacks run after the lock is
			// released.
			synchronized (this.lock) {
				values = this.handlers.values();
				index = 0;
			}

			while (index < values.length) {
				((PrefixHandler) values[index]).onBound(this, "prefix", this.address);
				++index;
			}

		}
	}

	/**
	 * Removes all handlers, drops this dispatcher's prefixStreams entry and closes the connection
	 * task, taking dispatcherLock and then lock. With onlyIfEmpty set, it changes nothing and
	 * returns null while any handler remains.
	 */
	private PrefixHandler[] detachHandlers(boolean onlyIfEmpty) {
		PrefixHandler[] detached;
		synchronized (this.registry.dispatcherLock) {
			synchronized (this.lock) {
				if (onlyIfEmpty && !this.handlers.isEmpty()) {
					return null;
				}
				HashMap current = this.handlers;
				detached = new PrefixHandler[this.handlers.size()];
				current.values(detached);
				this.handlers.clear();
			}

			// Removes the entry only if it still points here, so a different dispatcher stored
			// under the same address is kept.
			if (this.registry.prefixStreams.get(this.address) == this) {
				this.registry.prefixStreams.remove(this.address);
			}

			if (this.pendingTask != null) {
				this.pendingTask.close();
			}
		}

		return detached;
	}

	@Override
	protected Object resolveReason(int code, Object reason) {
		// Handlers are detached before the status is stored. Each one is then stopped with a
		// reason labelled "prefix".
		PrefixHandler[] listeners = this.detachHandlers(false);
		Object result = super.resolveReason(code, reason);
		super.setStatus(code, result);
		if (listeners != null && listeners.length != 0) {
			Versioned reason2 = ReasonFactory.reasonWithLabel(this, "prefix");

			for (int i = 0; i < listeners.length; ++i) {
				listeners[i].stopWith(reason2);
			}
		}

		return result;
	}

	private PrefixDispatcher(NetContext ctx, SpecNode addr) {
		super(ctx.executor);
		this.registry = ctx.socketSystem;
		this.address = addr;
		// Scheduling is the last step, after registry and address, which run reads, have been set.
		ctx.executor.scheduleFromAnyThread(this);
	}

	static SpecNode getAddress(PrefixDispatcher dispatcher) {
		return dispatcher.address;
	}

	static PrefixHandler[] detachAll(PrefixDispatcher dispatcher, boolean onlyIfEmpty) {
		return dispatcher.detachHandlers(onlyIfEmpty);
	}

	static HashMap getHandlers(PrefixDispatcher dispatcher) {
		return dispatcher.handlers;
	}

	public void unregisterPrefixes(int[] prefixes) {
		for (int i = 0; i < prefixes.length; i++) {
			this.unregisterPrefix(prefixes[i]);
		}

	}

	static ObjectMonitor getLock(PrefixDispatcher dispatcher) {
		return dispatcher.lock;
	}

	static boolean shutdownWithCode(PrefixDispatcher dispatcher, int code) {
		return dispatcher.shutdownWithDefault(code);
	}
}
