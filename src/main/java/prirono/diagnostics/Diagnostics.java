/*
 * Exposes a static facade over one DiagnosticsBase instance that DiagnosticsFactory creates when
 * this class is initialised. Every method except passThrough and describeDiagnostics simply
 * forwards to it. describeDiagnostics merges the platform's stats source and the provider's own
 * into one bracketed summary line.
 */
package prirono.diagnostics;

import prirono.ConnectionFactory;
import prirono.InputFilter;
import prirono.IoBridge;
import prirono.MetricsSource;
import prirono.ValueFormatter;
import prirono.platform.ProbeRegistry;
import prirono.util.CharArrayBuilder;
import prirono.util.TextBuilder;
import prirono.util.xml.XmlNodeView;

/**
 * Routes requests to the diagnostics provider chosen at startup.
 */
public final class Diagnostics {
    /**
     * Created once during class initialisation and never reassigned, so every call in the process
     * reaches the same provider.
     */
    private static final DiagnosticsBase provider = DiagnosticsFactory.create();

    public static String describeDiagnostics() {
        final CharArrayBuilder rc = new CharArrayBuilder();

        rc.appendChar2('[');
        // Only metric 0 of the platform source is shown, as source.name=value followed by " | ". A
        // missing or empty source adds nothing.
        MetricsSource ms = ProbeRegistry.getPlatform().getStatsSource();

        if ( ms != null && ms.getMetricCount() > 0 ) {
            rc.appendString(ms.getSourceName()).appendChar('.');
            rc.appendString(ms.getMetricName(0)).appendChar('=');
            // The long flags are cast to int, so only their low 32 bits reach the formatter.
            rc.appendString(ValueFormatter.format(ms.getMetricValue(0), (int)ms.getMetricFlags(0)));
            rc.appendString(" | ");
        }
        final MetricsSource sp = provider.getStatsSource();

        String prefix = ", ";

        // Without a stats source, the provider object itself is appended in place of a metric
        // list.
        if ( sp == null )
            rc.appendObject(provider);
        else {
            rc.appendString(sp.getSourceName());
            int mc = sp.getMetricCount();

            // The first printed metric is introduced by ": " and each later one by ", ", e.g.
            // "[jdk: heap.used=…, heap.max=…]". If every metric is skipped, the result is just
            // "[jdk]".
            prefix = ": ";
            for ( int i = 0 ;  i < mc ; ++i ) {
                String mn = sp.getMetricName(i);

                if ( mn == null )
                    continue;

                long mf = sp.getMetricFlags(i);

                // metrics flagged as hidden are skipped
                if ( (mf & 0x40000L) != 0 )
                    continue;

                long mv =  sp.getMetricValue(i);

                // Long.MIN_VALUE is treated as "no value" and the metric is left out.
                if ( mv == Long.MIN_VALUE )
                    continue;
                rc.appendString(prefix).appendString(mn).appendChar('=');
                rc.appendString(ValueFormatter.format(mv, (int)mf));
                prefix = ", ";
            }
        }
        rc.appendString("]");
        return rc.toString();
    }


    public static String passThrough(final String s) {
        return s;
    }

    public static void reportError(final TextBuilder tb, final Throwable t) {
        provider.reportError(tb, t);
    }

    public static String getEnvironmentInfo() {
        return provider.getEnvironmentInfo();
    }

    public static long getTimeMillis() {
        return provider.getTimeMillis();
    }

    public static String describeTimeSource() {
        return provider.describeTimeSource();
    }

    /**
     * @return dump of the thread's call stack, or null if unsupported
     */
    public static String formatThreadDump(final Thread t) {
        return provider.formatThreadDump(t);
    }

    public static InputFilter transformInput(InputFilter in) {
        return provider.transformInput(in);
    }

    public static Runnable getNoopTask(String name) {
        return provider.getNoopTask(name);
    }

    public static IoBridge createXmlHandler(XmlNodeView node, int action) {
        return provider.createXmlHandler(node, action);
    }

    /**
     * @return default sink factory
     */
    public static ConnectionFactory createDefaultSink() {
        return provider.createDefaultSink();
    }
}
