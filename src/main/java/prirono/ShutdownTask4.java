/*
 * A Runnable carrying an op runner and a result; when run, it hands the result to
 * OpBlocking.attempt for the runner's op.
 */
package prirono;

/**
 * Reports a blocking operation's result on its component's thread.
 */
public class ShutdownTask4 implements Runnable {
    final OpRunner runner;
    private final Versioned result;

    @Override
    public void run() {
        OpBlocking.attempt(OpRunner.opOf(runner), result);
    }

    ShutdownTask4(OpRunner runner, Versioned result) {
        this.runner = runner;
        this.result = result;
    }
}
