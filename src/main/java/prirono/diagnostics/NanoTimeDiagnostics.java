/*
 * Provides nanoTime-based elapsed time and single-thread stack dumps on top of DefaultDiagnostics
 * without using JMX. It reports no environment info and, inheriting the base, no stats source.
 * getTimeMillis records the last elapsed value, which describeTimeSource prints next to the
 * current one.
 */
package prirono.diagnostics;

public final class NanoTimeDiagnostics extends DefaultDiagnostics {
    private long startNanos;

    private long lastNanos;

    @Override
    public
    String describeTimeSource() {
        return "System.nanoTime(last=" + lastNanos + ",now=" + (System.nanoTime() - startNanos) + ")";
    }
    public static String formatStackTrace(StackTraceElement st[]) {
        StringBuffer sb = new StringBuffer(st.length * 64);
        for (int i = 0; i < st.length; i++ )
            sb.append("\tat ").append(st[i]).append('\n');
        return sb.toString();
    }

    @Override
    public long getTimeMillis() {
        lastNanos = System.nanoTime() - startNanos;
        return lastNanos / 1000000;
    }

    public NanoTimeDiagnostics() {
        long nanos  = System.nanoTime();

        // A small nanoTime leaves startNanos at zero, so elapsed time is nanoTime itself;
        // otherwise timing counts from construction.
        startNanos = nanos < 1152921504606846976L ? 0 : nanos;   // about one billion seconds
    }

    @Override
    public
    String formatThreadDump(Thread t) {
        StackTraceElement st[] = t.getStackTrace();
        StringBuffer sb = new StringBuffer();
        sb.append("Stacktrace for thread: ").append(t.getName()).append('(').append(t.getId()).append(") in state ").append(t.getState()).append(" with (Java) priority ").append(t.getPriority()).append('\n');
        sb.append(formatStackTrace(st));
        return sb.toString();
    }

    @Override
    public String getEnvironmentInfo() {
        // Returning null replaces the base's pool description with nothing.
        return null;
    }
}
