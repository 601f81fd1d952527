/*
 * Extends the default provider with JMX-based diagnostics: monotonic elapsed time from
 * System.nanoTime, per-thread and all-thread stack dumps, and memory and collector metrics. A
 * static block probes the memory MX bean once and records which beans are usable. getStatsSource
 * hands out a JdkMetricsSource only when that probe succeeded, because JdkMetricsSource reads
 * these static fields directly. getTimeMillis stores the latest elapsed value, which
 * describeTimeSource later reports beside the current one.
 */
package prirono.diagnostics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.List;

import prirono.Log2;
import prirono.MetricsSource;

public class JdkDiagnostics extends DefaultDiagnostics {
    /**
     * Zero when nanoTime was small at construction, so times then come straight from nanoTime.
     * Otherwise it holds the construction instant, so times count from creation.
     */
    private long startNanos;

    private long lastElapsedNanos;

    public JdkDiagnostics() {
        final long nanos = System.nanoTime();

        startNanos = nanos < 1152921504606846976L ? 0 : nanos; // about one billion seconds
    }

    @Override
    public final long getTimeMillis() {
        // Integer division truncates, e.g. 2,999,999 elapsed nanoseconds give 2 ms.
        lastElapsedNanos = System.nanoTime() - startNanos;
        return lastElapsedNanos / 1000000;
    }

    @Override
    public final String formatThreadDump(Thread t) {
        StackTraceElement st[] = t.getStackTrace();
        StringBuffer sb = new StringBuffer();
        sb.append("Stacktrace for thread: ").append(t.getName()).append('(').append(t.getId()).append(") in state ").append(t.getState()).append(" with (Java) priority ").append(t.getPriority()).append('\n');
        sb.append(formatStackTrace(st));
        return sb.toString();
    }

    public static String formatStackTrace(final StackTraceElement st[]) {
        // Capacity assumes about 64 characters per frame. Each frame becomes a tab, "at ", its
        // text and a newline.
        final StringBuffer sb = new StringBuffer(st.length * 64);
        for (int i = 0; i < st.length; i++ )
            sb.append("\tat ").append(st[i]).append('\n');
        return sb.toString();
    }

    private static String formatThreadInfos(final ThreadInfo[] threadInfos) {
        final StringBuffer sb = new StringBuffer();

        for ( int k = 0 ; k < threadInfos.length ; ++k ) {
            final ThreadInfo ti = threadInfos[k];

            // getThreadInfo yields null for threads that ended after their ids were collected, and
            // those entries are skipped.
            if ( ti != null )
                sb.append(formatThreadInfo(ti));
        }
        return sb.toString();
    }

    public static String formatThreadInfo(final ThreadInfo ti) {
        StringBuffer tc = new StringBuffer();

        tc.append("Thread: ").append(ti.getThreadName()).append('(').append(ti.getThreadId()).append(")\n");
        // For a thread not blocked on a lock, these getters return null and -1, which appear
        // literally in the text.
        tc.append(" Waiting for: ").append(ti.getLockName()).append(" owned by ").append(ti.getLockOwnerName()).append('(').append(ti.getLockOwnerId()).append(")\n");
        tc.append(" State: ").append(ti.getThreadState()).append('\n');
        tc.append(" Stacktrace:\n").append(formatStackTrace(ti.getStackTrace())).append('\n');
        return tc.toString();
    }

    static final MemoryMXBean memoryBean;
    static GarbageCollectorMXBean[] gcBeans;
    static
    {
        MemoryMXBean mx = ManagementFactory.getMemoryMXBean();
        List<GarbageCollectorMXBean> l = null;
        if ( mx == null ) {
            Log2.log("Could not load memorymxbean", 5, "JDK15");
        } else {
            try {
                // Called only as a probe: a JVM that throws UnsupportedOperationException here
                // gets memoryBean null, which also leaves gcBeans empty.
                mx.getNonHeapMemoryUsage();
            } catch (final UnsupportedOperationException e) {
                Log2.log("memorymxbean threw UnsupportedOperationException. It is disabled.", 5, "JDK15");
                mx = null;
            }
        }
        memoryBean = mx;
        if ( memoryBean != null )
            l = ManagementFactory.getGarbageCollectorMXBeans();

        if ( l == null )
            gcBeans = new GarbageCollectorMXBean[0];
        else {
            gcBeans = new GarbageCollectorMXBean[l.size()];
            l.toArray(gcBeans);
        }
    }

    @Override
    public final String describeTimeSource() {
        return "System.nanoTime(last=" + lastElapsedNanos + ",now=" + (System.nanoTime() - startNanos) + ")";
    }

    @Override
    public final String getEnvironmentInfo() {
        ThreadMXBean tmb = ManagementFactory.getThreadMXBean();

        long[] ids = tmb.getAllThreadIds();
        // Integer.MAX_VALUE asks for each thread's full stack depth.
        ThreadInfo[] infos = tmb.getThreadInfo(ids, Integer.MAX_VALUE);

        return formatThreadInfos(infos);
    }
    @Override
    public final MetricsSource getStatsSource() {
        // Returns a fresh metrics view per call, or null when the memory bean is unavailable.
        return memoryBean == null ? null : new JdkMetricsSource();
    }
}
