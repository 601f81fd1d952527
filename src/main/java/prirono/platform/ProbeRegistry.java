package prirono.platform;

import prirono.HostSettings;
import prirono.util.xml.XmlNodeView;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Holds the platform in use.
 */
public final class ProbeRegistry {
    /**
     * Private and assigned only in the static block, so every getter reads from the same
     * JavaPlatform.
     */
    private static Platform platform;

    private static final ProbeRegistry CURRENT = new ProbeRegistry();

    static {
        // Fixes the platform name to "java"; ClientInfoWriter writes it as the first header field.
        platform = new JavaPlatform("java");
    }

    public static OsInfo getOsInfo() {
        return platform.getOs();
    }

    public static Platform getPlatform() {
        return platform;
    }

    public static String getPlatformName() {
        return platform.getName();
    }

    /** The platform, as the services a client session is given. */
    public static Platform get() {
        return platform;
    }

    /** Same as get(). */
    public static Platform defaultProbes() {
        return platform;
    }

    /** Same as current(). */
    public static ProbeRegistry instance() {
        return CURRENT;
    }

    /** @return the host settings the platform supplies for config; this platform supplies none */
    public HostSettings hostSettingsFor(XmlNodeView config) {
        return null;
    }

    /** @return how many TCP connects may run at once; 0 means no limit */
    public int throttleLimit() {
        return 0;
    }

    /** The registry as an object, for the host values below (RandomFactory seeds from them). */
    public static ProbeRegistry current() {
        return CURRENT;
    }

    /** This host's address as text; empty when the host name does not resolve. */
    public String getHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    public String getOsName() {
        return System.getProperty("os.name");
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }
}
