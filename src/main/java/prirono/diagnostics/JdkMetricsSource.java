/*
 * Presents JVM memory and garbage-collector statistics as an indexed list of metrics read from the
 * static beans in JdkDiagnostics. Indices 0–2 are heap used, max and committed, and 3–5 are the
 * same for non-heap memory. From 6 on, each collector contributes a count/time pair, followed by a
 * gc-total pair when there is more than one collector. Name, value and flags are computed
 * independently per index, so callers iterate up to getMetricCount.
 */
package prirono.diagnostics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.MemoryUsage;

import prirono.MetricsSource;

public final class JdkMetricsSource implements MetricsSource {
    @Override
    public long getMetricValue(final int metricIndex) {
        // Stays Long.MIN_VALUE only if no case assigns it, e.g. a negative index whose remainder
        // modulo 2 is -1.
        long r = Long.MIN_VALUE;
        MemoryUsage usage = null;
        switch (metricIndex) {
        case 0:
        case 1:
        case 2:
            usage = JdkDiagnostics.memoryBean.getHeapMemoryUsage();
            break;
        case 3:
        case 4:
        case 5:
            usage = JdkDiagnostics.memoryBean.getNonHeapMemoryUsage();
            break;
        default:
            // Each collector owns two consecutive indices: index 9 gives idx 1 and remainder 1,
            // the time of the second collector. An idx equal to the bean count selects the summed
            // totals.
            int idx = (metricIndex - 6) / 2;
            switch ((metricIndex - 6) % 2) {
            case 0:
                r = idx < JdkDiagnostics.gcBeans.length ? JdkDiagnostics.gcBeans[idx].getCollectionCount()
                        : sumCollectionCounts();
                break;
            case 1:
                r = idx < JdkDiagnostics.gcBeans.length ? JdkDiagnostics.gcBeans[idx].getCollectionTime()
                        : sumCollectionTimes();
                break;
            }
            break;
        }

        // Indices 0–5 fetched a MemoryUsage above. Here the pairs 0/3, 1/4 and 2/5 pick used, max
        // and committed from it.
        if ( usage != null ) {
            switch (metricIndex) {
            case 3:
            case 0:
                r = usage.getUsed();
                break;
            case 4:
            case 1:
                r = usage.getMax();
                break;
            case 5:
            case 2:
                r = usage.getCommitted();
                break;
            default:
                throw new RuntimeException("" + metricIndex);
            }
        }
        return r;
    }

    @Override
    public long getMetricFlags(final int metricIndex) {
        long r = 0;
        // Heap and non-heap used share one flag value, and the other four memory metrics share
        // another. Collector metrics are flagged by index parity.
        switch (metricIndex) {
        case 0:
        case 3:
            r = 4294967392L;
            break;
        case 1:
        case 2:
        case 4:
        case 5:
            r = 96L;
            break;
        default:
            switch ((metricIndex - 6) % 2) {
            case 0:
                r = 16L;
                break;
            case 1:
                r = 48L;
                break;
            }
            break;
        }
        return r;
    }

    @Override
    public String getMetricName(final int metricIndex) {
        String r;
        switch (metricIndex) {
        case 0:
            r = "heap.used";
            break;
        case 1:
            r = "heap.max";
            break;
        case 2:
            r = "heap.committed";
            break;
        case 3:
            r = "perm.used";
            break;
        case 4:
            r = "perm.max";
            break;
        case 5:
            r = "perm.committed";
            break;
        default:
            String sx = "" + metricIndex;
            switch ((metricIndex - 6) % 2) {
            case 0:
                sx = "count";
                break;
            case 1:
                sx = "time";
                break;
            }
            int idx = (metricIndex - 6) / 2;
            // Once idx passes the last collector, the name becomes gc-total, matching the summed
            // values returned for that index.
            if (idx < JdkDiagnostics.gcBeans.length) {
                r = "gc." + JdkDiagnostics.gcBeans[idx].getName() + "." + sx;
            } else
                r = "gc-total." + sx;
            break;
        }
        return r;
    }

    @Override
    public String getSourceName() {
        return "jdk";
    }

    @Override
    public int getMetricCount() {
        // Six memory metrics, plus two per collector and two totals when there are several. Three
        // collectors give 6 + 2 × 4 = 14, one collector gives 8 with no totals, and none gives 6.
        int r = 6;
        switch (JdkDiagnostics.gcBeans.length) {
        case 1:
            r += 2;
            break;
        case 0:
            r += 0;
            break;
        default:
            r += 2 * (1 + JdkDiagnostics.gcBeans.length);
        }
        return r;
    }

    private static long sumCollectionCounts() {
        long s = 0;

        for (GarbageCollectorMXBean mb : JdkDiagnostics.gcBeans) {
            long mbs = mb.getCollectionCount();
            // Negative results, reported by a collector that cannot supply the value, are left out
            // of the sum.
            if (mbs >= 0)
                s += mbs;
        }
        return s;
    }

    private static long sumCollectionTimes() {
        long s = 0;

        for (GarbageCollectorMXBean mb : JdkDiagnostics.gcBeans) {
            long mbs = mb.getCollectionTime();
            if (mbs >= 0)
                s += mbs;
        }
        return s;
    }
}
