package prirono;

/**
 * Monitor object that can be constructed and has named
 *  instances, so that locks on the same object used for
 *  different purposes stay apart.
 *  Instances are made by the static factory methods.
 */
public abstract class ObjectMonitor {
	
	public final void waitIndefinitely() {
		// A zero timeout waits until notified.
		waitFor(0);
	}
	/**
	 * Wake all threads waiting on this monitor.
	 */
	public final void wakeAll() {
		// As with Object.notifyAll, the caller must hold this monitor or an
		// IllegalMonitorStateException is thrown.
		notifyAll();
	}
	/**
	 * Wait up to the given time in ms; 0 waits until notified.
	 * @param mills
	 */
	public final void waitFor(long mills) {
	    if(mills <0){
	        // A negative value is only logged here; wait() then throws IllegalArgumentException.
	        Asserts.assertLogged(false, "Negative wait parameter");
	    }
		try {
			wait(mills);
		} catch (InterruptedException ie) {
			// The interrupt is logged and swallowed, so the interrupted status is cleared and the
			// caller returns as if woken.
			Log2.logException(ie,null,5,"Unexpected interrupt");
		}
	}
	/**
	 * Wake one thread waiting on this monitor.
	 */
	public final void wakeOne() {
		notify();
	}
	/**
	 * Monitor an object with a given name.
	 * @param obj
	 * @param name
	 * @return A monitor for the given object and name
	 */
	public static ObjectMonitor forNamedObject(Object obj, String name) {
		return new NamedObjectMonitor(obj, name);
	}
	/**
	 * Monitor an object without a name.
	 * @param obj
	 * @return A monitor for the given object
	 */
	public static ObjectMonitor forObject(Object obj) {
		return new PlainObjectMonitor(obj);
	}
}
