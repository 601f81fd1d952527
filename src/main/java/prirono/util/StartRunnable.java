/*
 * A Runnable that starts the given Startable when run; its toString names the Startable.
 */
package prirono.util;

/** A task that starts a thread. */
 
public class StartRunnable implements Runnable
{
    public void run()
    {
        thread.start();
    }

    public String toString()
    {
        return "arStart of " + thread;
    }

    private final prirono.Startable thread;

    StartRunnable(prirono.Startable thread)
    {
        this.thread = thread;
    }
}
