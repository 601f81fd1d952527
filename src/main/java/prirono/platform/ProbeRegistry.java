package prirono.platform;

/**
 * Holds the platform in use.
 */
public final class ProbeRegistry {
    /**
     * Private and assigned only in the static block, so every getter reads from the same
     * JavaPlatform.
     */
    private static Platform platform;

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
}
