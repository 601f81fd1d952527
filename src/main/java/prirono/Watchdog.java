/*
 * Decides how the watchdog reacts to a component that stopped making progress. Each report first
 * resets the component's trace budget to 10. At level 3 or above, it then either logs that the
 * component is overburdened or ends with an exception built from the stack trace.
 */
package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.util.AttributeParser;

/**
 * Reactions of the watchdog to a thread that stopped making progress.
 */
public final class Watchdog {
    static final Watchdog INSTANCE = new Watchdog();

    /**
     * Levels below 3 only reset the budget. At level 3 or above, force logs environment info for
     * every thread and always throws, and without force the WatchdogKillsProgram setting, true by
     * default, decides whether to throw. The method returns null whenever it does not throw.
     */
    protected Job watch(SyncTSComponent component, String trace, int level, boolean force) {
        reset(component);
        if (level >= 3) {
            if (force) {
              Log2.log("Watchdog detected an error, so here are all threads:\n" + Diagnostics.getEnvironmentInfo(), 15, "syncts");
            }
            if (force || killsProgram(component)) {
                reportStack(component, trace);
            } else {
              Log2.log(component + " seems to be overburdened", 5, "syncts");
            }
        }
        return null;
    }

    protected static void reset(SyncTSComponent component) {
        setBudget(component, 10);
    }

    protected static boolean killsProgram(SyncTSComponent component) {
        return AttributeParser.lenientBoolean(component.parent.getConfig(), "WatchdogKillsProgram", true);
    }

    protected static void setBudget(SyncTSComponent component, int value) {

        component.traceBudget = value;
    }

    protected Watchdog() {
    }

    /**
     * Throws an exception naming the last task and the top stack frame of the killed thread.
     */
    protected static void reportStack(SyncTSComponent component, String what) {
        // Reduces the trace to its first stack frame line, preferring a frame line that begins
        // with "\tat @+". For example, "T\n\tat a.b(c)\n\tat d" yields the message "\tat a.b(c)".
        // The method always throws, naming the component's last task.
        if (what == null) {
            throw new RuntimeException("Watchdog killed a thread, but no stack trace is available.\nLast task was "
                + component.lastTask);
        }
        {
            final int from = what.indexOf("\n\tat @+");
            if (from >= 0)
                what = what.substring(from + 1);
            else {
                final int endOfLine = what.indexOf("\n\tat ");
                if (endOfLine >= 0)
                    what = what.substring(endOfLine + 1);
            }
            if (what.startsWith("\n"))
                what = what.substring(1);
        }
        String message;
        {
            final int eolAt = what.indexOf('\n');
            message = (eolAt > 0) ? what.substring(0, eolAt) : what;
        }
        throw new RuntimeException("Watchdog killed a thread which was last seen running\n" + component.lastTask + "\n   "
            + message + "\n(Deobfuscation file: android-sdk-" + "1507072@v329" + ".map)");
    }


}
