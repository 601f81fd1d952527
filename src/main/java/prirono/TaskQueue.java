/*
 * A lifecycle-managed queue that accepts runnables and reports whether it is idle.
 */
package prirono;

public interface TaskQueue extends ExtendedLifecycle {

    public void post(Runnable r);


    public boolean isIdle();
}
