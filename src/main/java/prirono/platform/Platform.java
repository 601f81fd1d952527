/*
 * Defines the services the program asks of its host: host resolution, sleeping, clocks, resource
 * figures, OS info, and parsing of tracker, session and relay config nodes. It also extends
 * several other service interfaces, so one Platform object can be passed wherever any of them is
 * needed; ProbeRegistry installs JavaPlatform as the implementation.
 */
package prirono.platform;

import java.net.UnknownHostException;

import prirono.Bandwidth;
import prirono.ConnectionFactory;
import prirono.HostSettings;
import prirono.IoBridge;
import prirono.IpAddress;
import prirono.MetricsSource;
import prirono.PlatformServices;
import prirono.Resolver;
import prirono.SecurityConfig;
import prirono.SessionEnvironment;
import prirono.util.xml.XmlNodeView;

public interface Platform extends SecurityConfig, Resolver, PlatformMarker, Bandwidth, PlatformServices, SessionEnvironment {
	ConnectionFactory parseTracker(XmlNodeView xmlNodeView);

	IoBridge parseSession(XmlNodeView xmlNodeView, int sessionIdx);

	void sleepMillis(int millis);

	void setLogging(boolean force);

	boolean isSupported();

	@Override
	IpAddress[] resolveHost(String address) throws UnknownHostException;

	HostSettings parseRelay(XmlNodeView xmlNodeView);

	public void logSystemState();

	MetricsSource getStatsSource();

	String getName();

	OsInfo getOs();

	long getTimeMillis();

	String describeTimeSource();

	long getCurrentTime();

	long getMaxMemory();

	long getDiskSpace();

	int getProcessorCount();
}
