/*
 * Holds a started Process together with its exit code and a completion flag. complete sets the
 * flag under this object's lock. processOf and setCode give package code static access to the
 * process and the code.
 */
package prirono.util;

/**
 * A started child process: the process itself, the code it ended with, and whether it has been
 * completed (see ChildProcessShutdown).
 */
public class ChildProcess
{
    final Process process;
    int code;
    boolean completed;


    public ChildProcess(Process process)
    {
        this.process = process;
    }


    public boolean isAlive()
    {
        // Asks the process directly each time; the completed flag plays no part.
        return process.isAlive();
    }


    public synchronized void complete()
    {
        completed = true;
    }


    static Process processOf(ChildProcess child)
    {
        return child.process;
    }


    static void setCode(ChildProcess child, int code)
    {
        child.code = code;
    }
}
