/*
 * Defines the provider contract with fallbacks: wall-clock time, no stats source, no thread dump,
 * no XML handler or default sink, and environment info taken from OctoThread's pool description.
 * Only reportError must be supplied. transformInput and getNoopTask are final and cannot be
 * overridden.
 */
package prirono.diagnostics;

import prirono.ConnectionFactory;
import prirono.InputFilter;
import prirono.IoBridge;
import prirono.MetricsSource;
import prirono.OctoThread;
import prirono.util.Runnables;
import prirono.util.TextBuilder;
import prirono.util.xml.XmlNodeView;

abstract public class DiagnosticsBase {
    abstract public void reportError(TextBuilder sb, Throwable t);

    public String describeTimeSource() {
        return "System.currentTimeMillis()";
    }

    public MetricsSource getStatsSource() {
        return null;
    }

    public final InputFilter transformInput(InputFilter filter) {
        return null;
    }

    /**
     * Milliseconds since the epoch; the nanoTime-based subclasses override this with elapsed time
     * instead.
     */
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }

    public String formatThreadDump(Thread t) {
        return null;
    }

    public String getEnvironmentInfo() {
        return OctoThread.describePools();
    }

    public IoBridge createXmlHandler(XmlNodeView node, int action) {
        return null;
    }

    public final Runnable getNoopTask(String name) {
        return Runnables.nothing;
    }

    public ConnectionFactory createDefaultSink() {
        return null;
    }
}
