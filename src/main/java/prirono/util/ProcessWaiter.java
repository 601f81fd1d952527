/*
 * A daemon thread blocks in waitFor until its process ends and then runs the exit action; launch
 * starts it, and as a daemon it does not keep the JVM alive.
 */
package prirono.util;

import prirono.Log2;
import prirono.ShutdownAction;

/**
 * Daemon thread that waits for a process to end and then runs an action.
 */
final class ProcessWaiter extends Thread {
    private final Process process;
    private final ShutdownAction onExit;

    ProcessWaiter(String name, Process process, ShutdownAction onExit) {
        super(name);
        this.process = process;
        this.onExit = onExit;
        setDaemon(true);
    }

    void launch() {
        start();
    }

    @Override
    public void run() {
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Log2.logException(e, "Waiting for " + process + " interrupted", 10, "pchild");
        }
        onExit.run();
    }
}
