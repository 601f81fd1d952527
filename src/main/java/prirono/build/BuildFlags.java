/*
 * Holds the values fixed when this build was made: stamp strings (who, when, version, recipe,
 * archive name, branch) and boolean switches that pick features, internal modules, the
 * distribution model and the target platform. The fields are static final literals, so Java treats
 * them as compile-time constants and copies them into every class that reads them. Changing a
 * value therefore needs those classes recompiled too, and code guarded by a false flag can be
 * dropped at compile time. BuildStamp's no-argument constructor copies the eight stamp values into
 * its fields, and toXml writes each one under a key spelled like the constant's name.
 */
package prirono.build;

/**
 * Flags and stamp values fixed at build time.
 */
public final class BuildFlags {
	/**
	 * The stamp strings here are read by the BuildStamp() constructor. The
	 * BuildStamp(MapCollection) constructor looks them up again under these same names, or under
	 * the names in lower case.
	 */
	public static final String WHO = "builder/builder@buildhost.example";
	/**
	 * BuildStamp treats a WHEN of 0 as "not given" and leaves it out of toXml. Any nonzero value
	 * here therefore always appears in the printed stamp.
	 */
	public static final long WHEN = 1436279312678L;
	public static final String VERSION = "1507072@v329";
	public static final String VWINDOWSDLL = "1505070@head";
	public static final String VUNIXDLL = "1411180@head";
	public static final String RECIPE = "android-sdk (dalvik,osa)";
	public static final String RECIPESHORTNAME = "android-sdk";

	/**
	 * getJarName returns its own copy of this literal rather than reading JARNAME, so the two must
	 * be edited together or they will differ.
	 */
	public static final String JARNAME = "android-sdk";
	
	public static final boolean IS_BUILT = true;
	public static final boolean IS_BUILT_BUILD_ENGINE = false;
	public static final boolean ALLOW_LARGE_OCTOBUFFERS = false;
	public static final boolean HUGIN_ALLOWED = false;
	public static final boolean LOTS_OF_COUNTERS = false;
	public static final boolean INTERNAL_PROFILING = false;
	public static final boolean MAYDEBUG = false;
	public static final boolean ALLOW_VERSION_MISMATCH = false;
	public static final boolean SERVER_LOG_TO_SERVER_ONLY = false;
	public static final boolean LOG_FIRST_ERROR_TO_DISK = false;
	public static final boolean OSMT_ADDED_FUNCTIONS = true;
	public static final boolean SERVER_FEATURES = false;
	public static final boolean PROCESS_SHARED_WITH_USER = false;
	public static final boolean HAS_DNS = true;
	public static final boolean HAS_SIGNATURES = true;
	public static final boolean HAS_THREADS = true;
	public static final boolean USE_OS_CRYPTO = false;
	public static final boolean HAS_UNIX_DOMAIN_SOCKETS = false;
	public static final boolean HAS_SECURE_RANDOM = false;
	public static final boolean JAVAREGEX = true;
	public static final boolean EXTRA_LOGON_BYTES = true;
	
	public static final boolean SUPPORT_KURT = true;
	public static final boolean USE_SSL = false;
	
	//internal modules
	public static final boolean SUPPORT_CONNECT = true;
	public static final boolean SUPPORT_LISTEN = true;
	public static final boolean SUPPORT_DATAGRAMS = true;
	public static final boolean SUPPORT_SOCKETS = true;
	public static final boolean SUPPORT_UDP = true;
	public static final boolean SUPPORT_OCTOTIME = false;
	public static final boolean SUPPORT_INTERCOM2 = false;
	public static final boolean SUPPORT_SOCKET_SUSPEND = false;
	public static final boolean SUPPORT_PROXY_EXAMINER = false;
	/**
	 * A String set to null is not a constant expression, so unlike the other fields it is read
	 * from this class at run time and is not inlined. Code that uses it must handle null.
	 */
	public static final String BUILT_AS_SUA_WITH_PM_PMS = null;

	//redmine
	public static final boolean CUSTOM_REDMINE_9560 = false;

	//build flags
	public static final boolean IS_BUILDING = false;
	public static final boolean NO_LAUNCHER = false;
	public static final boolean DONT_RESTART_SUA = false;
	
	public static final boolean IS_SIMULATOR = false;
	public static final boolean J2C_BOOTSTRAP = false;
	public static final boolean OCTOMALLOC = false;
	public static final boolean STB_LINUX = false;
	
	//distribution models
	public static final boolean BUILT_AS_OSA = true;
	/**
	 * Among the boolean BUILT_AS_ flags, only BUILT_AS_OSA is true in this build.
	 */
	public static final boolean BUILT_AS_SUA_WITH_PM_ON_DISK = false;
	public static final boolean BUILT_AS_STANDALONE_SUA = false;
	public static final boolean BUILT_AS_SUA_WITH_PM = false;
	public static final boolean BUILT_AS_CLIENT = false;
	public static final boolean BUILT_AS_STANDALONE_PM = false;
	public static final boolean SIMPLE_CLIENT = false;
	public static final boolean NO_SYSV_IPC = false;
	public static final boolean RANDOM_SEED_USING_MAC_ADDRESS = false;
	/**
	 * DALVIK_VM is true while every OCTOJ2C_ flag below, and OCTOJ2C itself, is false.
	 */
	public static final boolean DALVIK_VM = true;
	public static final boolean SWF = false;
	public static final boolean DESKTOP_FLASH_PLATFORM = false;
	public static final boolean PROCESS_WAITFOR_BROKEN = false;
	public static final boolean HAS_FILE_SYSTEM = true;
	public static final boolean SUPPORT_SEND_STRING = false;

	//OPH
	public static final boolean OPH = false;
	public static final boolean ENABLE_SMOOTH_API = false;
	
	public static final boolean DISABLE_LOGLOG = false;
	public static final boolean DISABLE_HTTPLOG = false;
	
	public static final boolean DEBUG_PROXY_EXAMINER = false;
	
	public static final boolean GRID_MMULT_SMALL_TABLE_SIZE = false;
	
	public static final boolean AUDITOR = false;
	
	public static final boolean OCTOJ2C_OSX = false;
	public static final boolean OCTOJ2C_UNIX = false;
	public static final boolean OCTOJ2C_LINUX = false;
	public static final boolean OCTOJ2C_UCLIBC = false;
	public static final boolean OCTOJ2C_ANDROID = false;
	public static final boolean OCTOJ2C_NACL = false; 
	public static final boolean OCTOJ2C_SWF = false;
	public static final boolean OCTOJ2C_I386 = false;
	public static final boolean OCTOJ2C_ARMV7A = false;
	public static final boolean OCTOJ2C_ARMV6 = false;
	public static final boolean OCTOJ2C_ARMV5TE = false;
	public static final boolean OCTOJ2C_MIPSEL = false;
	public static final boolean OCTOJ2C_SH4 = false;
	public static final boolean OCTOJ2C_PP	 = false;
	public static final boolean OCTOJ2C_IPHONE = false;
	public static final boolean OCTOJ2C = false;
	public static final boolean OCTOJ2C_WIN32 = false;
	public static final boolean OCTOJ2C_WINRT = false;
	
	public static final boolean SIMPLE_LOG = true;

	public static final boolean SUPPRESS_UDP = false;
	public static final boolean SUPPORT_DUMMY_MEDIAPLAYER = true; 
	
	/**
	 * BuildStamp reads BRANCH alongside the stamp strings at the top of the class.
	 */
	public static final String BRANCH = "HEAD";

	/**
	 * This is a method call rather than an inlined constant. Callers therefore get the literal
	 * compiled into this class, even if they were built against an older value.
	 */
	public static final String getJarName() {
		return "android-sdk";
	}
}
