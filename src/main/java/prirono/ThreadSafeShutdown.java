/*
 * Lock-guarded shutdown that runs two listener sets, each at most once. Allow listeners run when
 * shutdown begins. Stop listeners run once the object is shut down and no registered id still
 * holds it back. allowCount counts these holds: registerId raises it and allowShutdown lowers it.
 * Each listener set is nulled when fired, so a stop listener added afterwards runs immediately,
 * and listeners always run outside the lock.
 */
package prirono;

import prirono.collect.util.HashArraySet;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapSet;

public class ThreadSafeShutdown extends ShutdownBase implements Lifecycle,
		ShutdownAware {

	private HashArraySet stopListeners = new HashArraySet(7);
	private HashArraySet allowListeners = new HashArraySet(7);
	/**
	 * Outstanding holds on the stop listeners: one per registered id, plus one while shutdown is
	 * firing the allow listeners.
	 */
	private int allowCount = 0;
	private final MapSet ids = new MapSet();
	protected final ObjectMonitor lock;

	private void fireStopListeners() {
		HashArraySet listeners;
		synchronized (this.lock) {
			// Returns early while running or while any hold remains. The call that releases the
			// last hold fires the listeners.
			if (!this.isShutDown() || this.allowCount > 0) {
				return;
			}

			if (this.stopListeners == null) {
				return;
			}

			listeners = this.stopListeners;
			// Nulling under lock makes the listeners fire once and sends later addStopListener
			// calls straight to run.
			this.stopListeners = null;
		}
		IIterator iterator = listeners.iterator();

		while (iterator.hasNext()) {
			((Runnable) iterator.next()).run();
		}
	}

	@Override
	protected final boolean shutdown(int code, Object reason) {
		boolean result = false;
		// Codes that are not shutdown codes are logged and turned into 40025.
		if (!StatusMessages.isShutdownCode(code)) {
			Log2.log("Not a shutdown status " + StatusMessages.describe(code), 5, "MTShutdn");
			code = 40025;
		}

		synchronized (this.lock) {
			if (this.isShutDown()) {
				return result;
			}

			// transform runs under lock and may itself shut this down. In that case the call
			// returns true at once if the allow listeners already fired; otherwise it goes on to
			// fire them without setting the status again.
			Object transformed = this.transform(code, reason);
			if (this.isShutDown()) {
				if (this.allowListeners == null) {
					result = true;
					return result;
				}
			} else {
				boolean transformedIsNone = transformed == NoReason.INSTANCE;
				boolean reasonIsNone = reason == NoReason.INSTANCE;
				// transform must return NoReason exactly when it was given NoReason.
				if (transformedIsNone != reasonIsNone) {
					Asserts.assertLogged(false, "prirono.syncexec2.shutdown.MTEvtShutdown.java(MTEvtShutdown.java:478)");
				}

				this.setStatus(code, transformed);
			}

			// Fills the childStatus cache from the new reason before it is handed to the
			// listeners.
			this.getChildStatus();
			// This hold stops the stop listeners from firing while the allow listeners run.
			++this.allowCount;
		}

		this.fireAllowListeners(this.childStatus);
		synchronized (this.lock) {
			--this.allowCount;
		}

		// Stop listeners fire here only if no registered ids remain. Otherwise the last
		// allowShutdown fires them.
		this.onStopped();
		this.fireStopListeners();
		return true;
	}

	protected final void allowShutdown(Object key) {
		synchronized (this.lock) {
			// An unknown key is logged but still lowers the count when the count is positive.
			if (!this.ids.remove(key)) {
				Asserts.assertLogged(false, "id did not exists when allowing: " + key);
			}

			if (this.allowCount <= 0) {
				Log2.log("Cannot allow shutdown", 5, "MTShutdn");
				return;
			}

			--this.allowCount;
		}

		this.fireStopListeners();
	}

	protected final void fireAllowListeners(TerminalError status) {
		HashArraySet listeners;
		synchronized (this.lock) {
			if (this.allowListeners == null) {
				return;
			}

			listeners = this.allowListeners;
			this.allowListeners = null;
			// childStatus is replaced with the given status at the moment the listeners are taken.
			this.childStatus = status;
		}
		IIterator iterator = listeners.iterator();

		while (iterator.hasNext()) {
			((ShutdownListener) iterator.next()).run();
		}
	}

	protected final void onStopped() {}

	protected Object transform(int code, Object reason) {
		return reason;
	}

	/**
	 * Returns true if the listener was queued. false means shutdown has already completed and the
	 * listener just ran on this thread.
	 */
	public final boolean addStopListener(ShutdownListener runnable) {
		synchronized (this.lock) {
			if (this.stopListeners != null) {
				this.stopListeners.add(runnable);
				return true;
			}
		}

		runnable.run();
		return false;
	}

	public ThreadSafeShutdown(ObjectMonitor lock) {
		this.lock = lock;
	}

	@Override
	public final Object getData() {
		synchronized (this.lock) {
			return super.getData();
		}
	}

	/**
	 * Works only while not shut down. It adds a hold that a matching allowShutdown must release; a
	 * duplicate key is logged but still counted.
	 */
	protected final boolean registerId(Object key) {
		boolean registered = false;
		synchronized (this.lock) {
			if (!this.isShutDown()) {
				++this.allowCount;
				if (!this.ids.add(key)) {
					Asserts.assertLogged(false, "id exists: " + key);
				}

				registered = true;
			}
			return registered;
		}
	}

	/**
	 * Moves only from one running code to another. A non-running target code is logged and
	 * ignored, as is any change after shutdown. Returns the code in effect before the call.
	 */
	protected final int setStatusCode(int code) {
		int previous;
		if (!StatusMessages.isRunningCode(code)) {
			Log2.log("Not a running status " + StatusMessages.describe(code), 5, "MTShutdn");
			previous = this.statusCode;
		} else {
			synchronized (this.lock) {
				if (this.isRunning()) {
					previous = this.statusCode;
					this.statusCode = code;
				} else {
					previous = this.statusCode;
				}
			}
		}

		return previous;
	}

	@Override
	public final String getStatus() {
		synchronized (this.lock) {
			return super.getStatus();
		}
	}
}
