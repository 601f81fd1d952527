/*
 * Java implementation of Platform: it resolves hosts through InetAddress, sleeps with
 * Thread.sleep, and takes time from Diagnostics and the system clock. The config parsers and the
 * stats source return null, and the memory, disk and processor queries return -1 instead of
 * measured values. The name is fixed at construction, and the OsInfo is a single JavaOsInfo
 * created with it.
 */
package prirono.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.Asserts;
import prirono.ConnectionFactory;
import prirono.HostSettings;
import prirono.IoBridge;
import prirono.IpAddress;
import prirono.Log2;
import prirono.MetricsSource;
import prirono.ObjectMonitor;
import prirono.diagnostics.Diagnostics;
import prirono.util.xml.XmlNodeView;

/**
 * Default platform for Java.
 */
public final class JavaPlatform implements Platform {
    /**
     * Every resolveHost call on this instance takes this monitor, so lookups run one at a time.
     */
    final ObjectMonitor dnsLock = ObjectMonitor.forNamedObject(this, "PlatformJava DNS");
    private final String name;
    private final JavaOsInfo osInfo;

    @Override
    public void setLogging(boolean forceLogging) {
    }

    @Override
    public ConnectionFactory parseTracker(XmlNodeView node) {
        return null;
    }

    @Override
    public IpAddress[] resolveHost(String hostName) throws UnknownHostException {
        InetAddress[] pairs;
        synchronized (this.dnsLock) {
            pairs = InetAddress.getAllByName(hostName);
        }

        // Both checks turn a lookup with no usable result into UnknownHostException, so callers
        // get either an exception or an array with at least one address.
        if (pairs == null) {
            Log2.log("GetAllByName returned null for host " + hostName, 5, "PlatJava");

            throw new UnknownHostException("Null array for host " + hostName);
        }

        if (pairs.length == 0) {
            throw new UnknownHostException("Empty array for host " + hostName);
        }
        IpAddress[] addresses = new IpAddress[pairs.length];

        // Addresses keep the order InetAddress returned them in, with one IpAddress per entry.
        for (int i = 0; i < pairs.length; i++) {
            addresses[i] = new IpAddress(pairs[i]);
        }
        return addresses;
    }

    @Override
    public void sleepMillis(int millis) {
        // An interrupt ends the sleep early and is reported through Asserts.check instead of being
        // thrown to the caller.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Asserts.check(false, "Got an interrupted exception");
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public long getMaxMemory() {
        return -1L;
    }

    public JavaPlatform(String str) {
        this.name = str;

        this.osInfo = new JavaOsInfo();
    }

    @Override
    public void logSystemState() {
        Log2.log("Asked to log system state - not implemented on linux", 15, "PlatJava");
    }

    @Override
    public HostSettings parseRelay(XmlNodeView cfg) {
        return null;
    }

    @Override
    public IoBridge parseSession(XmlNodeView cfg, int idx) {
        return null;
    }

    @Override
    public final int getProcessorCount() {
        return -1;
    }

    @Override
    public long getTimeMillis() {
        return Diagnostics.getTimeMillis();
    }

    @Override
    public OsInfo getOs() {
        return this.osInfo;
    }

    /**
     * Wall-clock time, unlike getTimeMillis, which comes from Diagnostics.
     */
    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public MetricsSource getStatsSource() {
        return null;
    }

    @Override
    public String describeTimeSource() {
        return Diagnostics.describeTimeSource();
    }

    @Override
    public long getDiskSpace() {
        return -1L;
    }
}
