package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.LruMap;
import prirono.collect.util.Orderings;
import prirono.collect.util.RingList;
import prirono.util.ActivationCounter;
import prirono.util.CharArrayBuilder;
import prirono.util.DateFormatter;
import prirono.util.DurationFormat;
import prirono.util.LevelQueue;
import prirono.util.Listener2;
import prirono.util.Runnables;

/**
 * A component whose tasks all run on one working thread.
 */
public final class SyncTSComponent extends ThreadSafeShutdown implements Timestamped, Clock, InputFilter {
	
	private static final ObjectMonitor all = ObjectMonitor.forObject("SyncTSComponent.allComponents"); 
	
	private static final ActivationCounter idCounter = new ActivationCounter(1);
	
	private static final HashMap registry = new HashMap();
	
	final RingList normalQueue = new RingList(0);
	/**
	 * Tasks queued from other threads, and urgent tasks queued on the working thread.
	 */
	final RingList mtQueue = new RingList(16), highPriorityQueue = new RingList(16);
	
	final HashMap factoryCache = new HashMap(5);
	
	/**
	 * Tasks with priority 0 to 3.
	 */
	final LevelQueue priorityQueues = new LevelQueue(5);
	
	private TimerHandler timerHandler = new ComponentTimerHandler(this);
	
	private long lastSliceTime;
	
	final Listener2 runQueue = new Listener2(true);
	
	/**
	 * Delayed tasks, each with its due time.
	 */
	final LruMap delayQueue = new LruMap(Orderings.NATURAL);
	
	long localTime, currentOctotime = -1L, lastScheduledTime, lastOctotime = -1L;
	
	long baseTime;
	
	boolean stopping, immortal, finishing;
	
	String description;
	
	private NetContext netContext;
	
	private int shutdownCount;
	private boolean pending;
	
	boolean idling;
	
	long currentMarker;
	
	/**
	 * Counts of slices and tasks, compared between busy-loop checks.
	 */
	long sliceCount, taskCount;
	private long lastSlicesSnapshot, lastTasksSnapshot;
	Runnable lastTask;
	private long previousMarker = -1L;
	private boolean collectible;
	int traceBudget;
	private int busyLoopCount;
	/**
	 * Main processing thread.
	 */
	OctoThread workingThread;
	private Watchdog busyLoopPolicy = Watchdog.INSTANCE;
	
	TaskScheduler startTask;
	final SyncObject timeSource;
	
	public final String name;
	private final Placeholder group;
	private final TypeRef timeBase;
	/**
	 * The application context this component is running in.
	 */
	final AppContext parent;
	final ComponentMonitor monitor;
	private Idler idler;
	int state;
	
	public void scheduleWithPriority(int pri, Runnable task) {
		Asserts.requireNonNull(task);
		checkThread();
		if (traceBudget > 0) {
			Log2.log("Scheduling " + task + " in " + name, 148, "syncts");
			traceBudget--;
		}
		
		// Negative priorities go to the urgent queue, 0 to 3 to the level queues, 4 and above to
		// the normal queue.
		if (pri < 0) {
			highPriorityQueue.append2(task);
		} else if (pri < 4) {
			priorityQueues.addToLevel(pri, task);
		} else {
			normalQueue.add(task);
		}
	}
	
	/**
	 * Wrap a task in the component thread context.
	 * @param task The task to be wrapped.
	 * @return A wrapped task
	 */
	public Runnable wrapTask(Runnable task) {
		return new RunnableDelegate(this, task);
	}

	public void enqueueRunnable(Runnable t) {
		checkThread();
		runQueue.add(t);
	}
	
	/**
	 * Schedules a task to run after the given delay.
	 * Negative delays count as 0; due times are kept after lastScheduledTime.
	 * @param msPause In milliseconds
	 */
	public void scheduleAfter(long msPause, Runnable job) {
		checkThread();
		// Delays over 30 days (2,592,000,000 ms) are logged but still scheduled.
		if (msPause > 30l * 24l * 3600l * 1000l) {
			Asserts.assertLogged(false, "Attempt to schedule with a delay of " + DurationFormat.formatVerbose(msPause));
		}
		long early = 0l;
		if (msPause > 0l) {
			early = msPause;
		}
		// Example: localTime 1000, delay 50 and lastScheduledTime 1060 give due time 1061, not
		// 1050.
		long blindDeadline = early + localTime;
		// Due times are pushed past lastScheduledTime so a new task is never due at or before that
		// time.
		if (blindDeadline <= lastScheduledTime) {
			blindDeadline = lastScheduledTime + 1l;
		}
		// The job is the key, so scheduling the same job again replaces its due time.
		delayQueue.putValue(job, new Long(blindDeadline));
	}
	
	private void markStopping() {
		checkThread();
		stopping = true;
	}

	public void scheduleCancellable(TaskScheduler thing) {
		checkThread();
		// The stop of thing is registered with startTask and removed again when thing ends, so
		// stopping the start task also stops pending ones.
		Runnable bare = Runnables.stopNormally(thing);
		startTask.schedule(bare);
		thing.schedule(new CancelTask(startTask, bare));
	}
	/**
	 * Schedules a task at the later of the given time and the local time plus the offset.
	 * @param msWaitFrom Absolute time in milliseconds
	 * @param offset In milliseconds
	 */
	public void scheduleAfterOffset(long msWaitFrom, int offset, Runnable job) {
		checkThread();
		// Example: msWaitFrom 5000, localTime 4000 and offset 2000 give due time 6000.
		long early = Math.max(msWaitFrom, localTime + offset);
		if (early <= lastScheduledTime) {
			early = lastScheduledTime + 1;
		}
		delayQueue.putValue(job, new Long(early));
	}
	
	public void scheduleShutdown() {
		scheduleCancellable(new ShutdownWrapper(this, this));
	}
	
	public static final SyncTSComponent create(AppContext parentm, String name, int initialStatus, SyncObject time, TypeRef timeBase) {
		if (time == null) time = new DefaultSyncObject(parentm);
		// The default time base replaces segment 5 of the event loop reference with the component
		// name.
		if (timeBase == null) timeBase = parentm.getTypeRef().withSegment(5, name);
		return new SyncTSComponent(parentm, name, initialStatus, time, timeBase);
	}
	
	public StopListener createWrapper(Runnable task) {
		return new DeferredRunnable(this, task);
	}
	
	public static final SyncTSComponent create(AppContext parent, String name, int initialStatus) {
		return create(parent, name, initialStatus, null, null);
	}
	public static final SyncTSComponent create(AppContext parent, String name, int initialStatus, TypeRef timeBase) {
		return create(parent, name, initialStatus, null, timeBase);
	}

	public void scheduleImmediate(Runnable task) {
		checkThread();
		runQueue.add(task);
	}
	
	/**
	 * @return The network context of this component, created on first use.
	 */
	public NetContext getContext() {
		// Created lazily without locking; this is only correct when called from one thread.
		if (netContext == null) {
			netContext = new NetContext(parent.getSocketSystem(), this); 
		}
		return netContext;
	}
	
	/**
	 * @return the application context this component has started in.
	 */
	public AppContext getParent() {
		return parent;
	}

	@Override
	public boolean isFrozen() {
		return clock.isFrozen();
	}

	LoggableObject clock;
	private SyncTSComponent(AppContext parentc, String name, int initialStatus, SyncObject timeSource, TypeRef timeBase) {
		super(timeSource);
		this.timeSource = timeSource;
		idler = timeSource;
		this.parent = parentc;
		this.name = name;
		this.timeBase = timeBase;
		this.state = initialStatus;
		this.group = null;
		this.setStatusCode(10003);
		this.monitor = ComponentMonitor.create(this);
	}

	@Override
	public long getTime() {
		return currentTime();
	}

	/** @return the task this component was started with */
	public TaskScheduler getRootTask() {
		return startTask;
	}

	public Runnable getLastTask() {
		return lastTask;
	}
	
	/**
	 * @return The time now
	 */
	@Override
	public long currentTime() {
		checkThread();
		// A negative value marks the cached time stale; refreshTime() resets it to -1.
		if (currentOctotime < 0l) {
			currentOctotime = clock.currentTime();
		}
		// Going backwards is only logged; the earlier value is still overwritten.
		if (currentOctotime < lastOctotime) {
			CharArrayBuilder sb = new CharArrayBuilder();
			sb.appendString("Octotime went backwards from: " + DateFormatter.formatDateTime(lastOctotime) + " (" + lastOctotime + ") to: " + DateFormatter.formatDateTime(currentOctotime) + "(" + currentOctotime + ")");
			clock.logTo(sb);
			Log2.logText(sb, 5, "syncts");
		}
		lastOctotime = currentOctotime;
		return currentOctotime;
	}
	
	/**
	 * Logs and reports when no progress was made since the last check while requests are waiting.
	 * @param lastChanceNs Check interval in milliseconds, used in the message
	 * @param hasRequests
	 * @return true if the component is running and its thread is not idling
	 */
	boolean checkBusyLoop(int lastChanceNs, boolean hasRequests) {
		boolean running = false;
		// Status 10003 is the not-yet-started state; the check is skipped until the thread exists.
		if (statusCode != 10003 && workingThread != null) {
			Job recoveryAction = null;
			synchronized(timeSource) {
				// An unchanged marker since the last check, with requests waiting, counts as a
				// busy loop.
				if (hasRequests && currentMarker == previousMarker) {
				    String stackTrace = workingThread.status();
				    Log2.log("" + this +" seems to be busy looping.\n"
									+ (sliceCount - lastSlicesSnapshot) +" slices in last " + lastChanceNs + " ms.\n"
									+ (taskCount - lastTasksSnapshot) +" tasks started in last " + lastChanceNs + " ms.\n"
									+(idling ? "Working thread claims to be idling\n" : "")
									+"Idler is "+idler +"\n"
									+"Last task started is " +lastTask
									+(stackTrace != null ? "\n" + stackTrace + "\n(Deobfuscation file: android-sdk-1507072@v329.map)" :"")
								, 12,"syncts");
					busyLoopCount++;
					// The last argument is true when no task at all was started since the last
					// check.
					recoveryAction = busyLoopPolicy.watch(this, stackTrace, busyLoopCount, taskCount == lastTasksSnapshot);
				} else {
					busyLoopCount = 0;
				}
				// The snapshots are taken every check, so the next report covers just the interval
				// since this one.
				previousMarker = currentMarker;
				lastSlicesSnapshot = sliceCount;
				lastTasksSnapshot = taskCount;
				if (idling) {
					idler.wakeUp(timeSource);
				}
				running = !idling;
			}
			// The recovery action runs outside the timeSource lock.
			if (recoveryAction != null) {
			    recoveryAction.run();
			}
		}
		return running;
	}
	
	@Override
	public void onResult(TerminalError kiScm) {
		final int code = setStatusCode(10007);
		// Shutdown codes, and a status already 10007, need no delivery.
		if (StatusMessages.isShutdownCode(code) || code == 10007) {
		} else {
			Log2.log(""+this+" was stopped", 15, "syncts");
			// A component that never started has no working thread, so delivery happens directly.
			if (code == 10003) {
				shutdownWithReason(kiScm);
			} else {
				scheduleFromAnyThread(new DeliveryTask(this, kiScm));
			}
		}
	}
	
	/**
	 * Logs an error if called from a thread other than the working thread.
	 */
	public void assertWorkingThread(Object on) {
		if (!isOnWorkingThread()) {
			Log2.log("Wrong working thread '" + OctoThread.currentThreadName() + "' for " + on + " in synctscomponent " + this, 5, "syncts");
		}
	}
	
	/**
	 * Returns the cached target for the factory, creating a new one if none is cached or it is no longer usable.
	 * @param fabricator
	 * @return The target, or null while stopping
	 */
	public MessageTarget getOrCreate(ComponentFactory fabricator) {
		checkThread();
		MessageTarget factory = (MessageTarget) factoryCache.get(fabricator);
		// A cached target that is no longer usable is replaced by a new one.
		if (factory == null || !factory.isUsable()) {
			// While stopping, no new target is made and null is returned.
			if (stopping) {
				factory = null;
			} else {
				factory = fabricator.create(this);
				if (factory != null) {
					factoryCache.put(fabricator, factory);
				}
			}
		}
		return factory;
	}
	
	@Override
	protected Object transform(int newReason, Object endState) {
		if (immortal) {
			Log2.log("" + this+" should be immortal but shuts down now with " + endState, 5, "syncts");
		}
		if (startTask != null) {
			scheduleFromAnyThread(Runnables.stopNormally(startTask));
		}
		return super.transform(newReason, endState);
	}
	
	static HashMap getRegistry() {
		return registry;
	}
	/**
	 * Starts the working thread, unless this was started or shut down before.
	 *
	 * @param newStartTask
	 */
	public void startWith(TaskScheduler newStartTask) {
		// The status is set first; the old value says whether this is the first start.
		final int prevStatus = setStatusCode(10000);
		if (prevStatus != 10003) {
			Log2.log(""+this+" is started twice or shutdown already: " + getStatus(), 5, "syncts");
		} else {
			clock = parent.getTasks();
			startTask = newStartTask;
			workingThread = new ComponentThread(this);
			// The thread starts only if registration succeeds.
			if (registerId(this)) {
				workingThread.start();
			}
		}
	}
	/**
	 * Schedules a task from any thread. On the working thread it goes to the urgent queue.
	 * @return false if the component is already shut down
	 */
	public boolean scheduleFromAnyThread(Runnable task) {
		boolean result = true;
		// On the working thread the urgent queue is used directly, with no locking.
		if (isOnWorkingThread()) {
			scheduleUrgent(task);
		} else {
			if (traceBudget > 0) {
				Log2.log("Scheduling(MT) " + task + " in " + name, 148, "syncts");
				traceBudget--;
			}
			
			boolean wasRunning = false;
			// Queueing and waking the idler share the timeSource lock so a waking thread cannot
			// miss the task.
			synchronized (timeSource) {
				if (isShutDown()) {
					Log2.log("Someone did a scheduleMT after "+this+" is shutdown: " + task, 10, "syncts");
					// Returns false only here; the urgent path always returns true.
					return false;
				}
				
				mtQueue.append2(task);
				wasRunning = idler.wakeUp(timeSource);
			}
			if (wasRunning) {
				Log2.log("Scheduled(MT) " + task + " in " + name, 148, "syncts");
			}
		}
		return result;
	}

	public void scheduleUrgent(Runnable task) {
		checkThread();
		if (traceBudget > 0) {
			Log2.log("Scheduling " + task + " in " + name, 148, "syncts");
			traceBudget--;
		}
		highPriorityQueue.append2(task);
	}

	public void markImmortal() {
		immortal = true;
	}

	public boolean isStarted() {
		return statusCode != 10003;
	}
	
	public long updateTime() {
		checkThread();
		return refreshTime();
	}

	private long refreshTime() {
		localTime = timeSource.now();
		currentOctotime = -1L;
		return localTime;
	}

	@Override
	public long getLocalTime() {
		checkThread();
		return localTime;
	}
	
	public boolean isOnWorkingThread() {
		// Before startWith() the working thread is null, so no thread counts as working.
		return OctoThread.current() == workingThread;
	}

	public void checkThread() {
		if (!isOnWorkingThread()) {
			// Called from a wrong thread only logs; the caller still goes on.
			assertWorkingThread(null);
		}
	}
	
	public boolean cancelDelayed(Runnable task) {
		// True only if the task was still waiting in the delay queue.
		return delayQueue.removeKey(task) != null;
	}
	
	@Override
	public String toString() {
		return "component '" + name + "'";
	}

	// Accessors for the helper classes of this component.

	static void setCollectible(SyncTSComponent component, boolean collectible) {
		component.collectible = collectible;
	}

	static boolean isCollectible(SyncTSComponent component) {
		return component.collectible;
	}

	static int getShutdownCount(SyncTSComponent component) {
		return component.shutdownCount;
	}

	static Idler getIdler(SyncTSComponent component) {
		return component.idler;
	}

	static void setLastSliceTime(SyncTSComponent component, long time) {
		component.lastSliceTime = time;
	}

	static long getLastSliceTime(SyncTSComponent component) {
		return component.lastSliceTime;
	}

	static ObjectMonitor getAllComponentsMonitor() {
		return all;
	}

	static boolean isPending(SyncTSComponent component) {
		return component.pending;
	}

	static void setPending(SyncTSComponent component, boolean pending) {
		component.pending = pending;
	}

	static boolean terminateComponent(SyncTSComponent component, ShutdownStatus status, String reason) {
		return component.takeOverStatus(status, reason);
	}

	static long refreshTimeOf(SyncTSComponent component) {
		return component.refreshTime();
	}

	static TimerHandler getTimerHandler(SyncTSComponent component) {
		return component.timerHandler;
	}

	static void releaseFor(SyncTSComponent component, Object object) {
		component.allowShutdown(object);
	}

	static boolean deliverTo(SyncTSComponent component, Versioned message) {
		return component.shutdownWithReason(message);
	}
	
	static void stopInternal(SyncTSComponent componentToStop) {
		componentToStop.markStopping();
	}

	static TypeRef getTimeBase(SyncTSComponent component) {
		return component.timeBase;
	}

	static ActivationCounter getIdCounter() {
		return idCounter;
	}

	static boolean isInState(SyncTSComponent component, int code) {
		return component.statusCode == code;
	}
	
}
