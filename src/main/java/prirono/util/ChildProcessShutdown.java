/*
 * Runs after a child process has ended. It records a fixed code when the child is no longer alive,
 * logs the exit value, destroys the process and completes the ChildProcess.
 */
package prirono.util;

/** Completes a ChildProcess after its child process has terminated. */
public class ChildProcessShutdown implements Runnable
{
    final ChildProcess child;


    ChildProcessShutdown(ChildProcess child)
    {
        this.child = child;
    }


    public void run()
    {
        if (!child.isAlive())
        {
            // The code is set only when isAlive returns false; a child still reported alive keeps
            // its code.
            ChildProcess.setCode(child, 40099);
        }

        String exitValue;
        try
        {
            // Process.exitValue throws IllegalThreadStateException while the process is still
            // running, and the catch turns that into readable text.
            exitValue = String.valueOf(ChildProcess.processOf(child).exitValue());
        }
        catch (IllegalThreadStateException e)
        {
            exitValue = "none (still running)";
        }
        prirono.Log2.log("Shutsdown and completes because child process " + ChildProcess.processOf(child) + " terminated with exit value " + exitValue,
                 15, "pchild");

        ChildProcess.processOf(child).destroy();
        child.complete();
    }
}
