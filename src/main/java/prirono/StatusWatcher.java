/*
 * Holds the state for one limited TCP connect: the connector limiter, the connecting stream, a
 * callback, the last tick and a timer handle. Helper tasks reach these through static accessors.
 * The constructor registers the watcher as an id on the stream's component and schedules the
 * release listener on the stream. scheduleRelease and scheduleCancel queue ReleaseRequest and
 * CancelRequest on the component from any thread.
 */
package prirono;

public final class StatusWatcher {

	private long lastTick;
	final TcpConnectorLimiter connection;
	private final Runnable releaseTask;
	private final Runnable shutdownTask;
	private ConnectingStream manager;
	private Runnable callback;
	/** The component's timer handler, published while a connect timeout runs the callback. */
	private TimerHandler timerHandle;

	static Runnable getShutdownTask(StatusWatcher watcher) {
		return watcher.shutdownTask;
	}

	public void scheduleRelease() {
		manager.component.scheduleFromAnyThread(new ReleaseRequest(this));
	}

	public void scheduleCancel() {
		manager.component.scheduleFromAnyThread(new CancelRequest(this));
	}
	StatusWatcher( TcpConnectorLimiter con, ConnectingStream manager, Runnable callback) {
		connection=con;
		releaseTask=new ReleaseListener(this);
		shutdownTask=new ShutdownRunner(this);
		// Uses the parameter, because the manager field is assigned only on the next line.
		manager.component.registerId(this);
		this.manager=manager;
		this.callback=callback;
		manager.schedule(releaseTask);
	}

	static long getLastTick(StatusWatcher watcher) {
		return watcher.lastTick;
	}

	static Runnable getCallback(StatusWatcher watcher) {
		return watcher.callback;
	}

	static ConnectingStream getManager(StatusWatcher watcher) {
		return watcher.manager;
	}

	static TcpConnectorLimiter getConnection(StatusWatcher watcher) {
		return watcher.connection;
	}

	static void setLastTick(StatusWatcher watcher, long tick) {
		watcher.lastTick=tick;
	}

	/**
	 * Stores the timer handle. The final connection field is left unchanged.
	 */
	static void setConnection(StatusWatcher watcher, TimerHandler handle) {
		watcher.timerHandle=handle;
	}

	static void setCallback(StatusWatcher watcher, Runnable newCallback) {
		watcher.callback=newCallback;
	}

}
