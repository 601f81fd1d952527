package prirono.build;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.LongValues;
import prirono.util.xml.XmlNode;

/**
 * The build stamp of this build, or one read from a map of values.
 */
public final class BuildStamp {
	/** The build time; 0 if not given. */
	public final long when;
	/** The branch of the code. */
	public final String branch;
	/** The identity of the party that did the build. */
	public final String who;

	/** The name of the code archive. */
	public final String jarname;
	/** The name of the build recipe. */
	public final String recipe;
	/** The version stamp of the build. */
	public final String version;
	/** The version stamp of the Windows library included in the build. */
	public final String vWindowsDll;
	/** The version stamp of the Unix library included in the build. */
	public final String vUnixDll;

	/**
	 * Reads a stamp from a map; missing keys give null fields and a missing or non-Long WHEN gives
	 * 0.
	 */
	public BuildStamp(final MapCollection values) {
		{
			final Object w = values.get("WHEN");
			// Only a Long is accepted; any other type, such as a numeric string, yields 0.
			this.when = w instanceof Long ? ((Long)w).longValue() : 0;
		}

		this.branch = stringValue(values, "BRANCH");
		this.who = stringValue(values, "WHO");
		this.jarname = stringValue(values, "JARNAME");
		this.recipe = stringValue(values, "RECIPE");
		this.version = stringValue(values, "VERSION");
		this.vWindowsDll = stringValue(values, "VWINDOWSDLL");
		this.vUnixDll = stringValue(values, "VUNIXDLL");
	}

	/**
	 * Element name used when the stamp is written as XML.
	 */
	public static final String NODE_NAME = "octoBuildStamp";

	/**
	 * Writes only fields that are set, so a stamp read back from this map gives the same nulls and
	 * 0.
	 */
	public XmlNode toXml() {
		final HashMap values = new HashMap();
		// 0 means "not given", so it is left out rather than written.
		if (when != 0) {
			values.put("WHEN", LongValues.valueOf(when));
		}
		if (branch != null) {
			values.put("BRANCH", branch);
		}
		if (who != null) {
			values.put("WHO", who);
		}
		if (jarname != null) {
			values.put("JARNAME", jarname);
		}
		if (recipe != null) {
			values.put("RECIPE", recipe);
		}
		if (version != null) {
			values.put("VERSION", version);
		}
		if (vWindowsDll != null) {
			values.put("VWINDOWSDLL", vWindowsDll);
		}
		if (vUnixDll != null) {
			values.put("VUNIXDLL", vUnixDll);
		}
		return new XmlNode(NODE_NAME, values);
	}

	/**
	 * The stamp of the running build, taken from BuildFlags.
	 */
	public BuildStamp() {
		this.when = BuildFlags.WHEN;
		this.branch = BuildFlags.BRANCH;
		this.who = BuildFlags.WHO;
		this.jarname = BuildFlags.JARNAME;
		this.recipe = BuildFlags.RECIPE;
		this.version = BuildFlags.VERSION;
		this.vWindowsDll = BuildFlags.VWINDOWSDLL;
		this.vUnixDll = BuildFlags.VUNIXDLL;
	}

	/** Looks the key up as given, then in lower case. */
	private static String stringValue (final MapCollection values, final String key) {
		// Upper-case keys win; for example "when" is ignored for strings if "WHEN" is present.
		Object r = values.get(key);
		if (r == null) {
			r = values.get(key.toLowerCase());
		}
		// Any value is turned into its string form.
		return r == null ? null : r.toString();
	}

	@Override
	public String toString () {
		return toXml().toString();
	}

	/**
	 * Prints this build's stamp as XML.
	 */
	public static void main(String[] args) {
		System.out.println(new BuildStamp());
	}
}
