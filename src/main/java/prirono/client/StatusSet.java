/*
 * Keeps two maps keyed by name. The data map holds plain string pairs, and the status map holds
 * Status entries, where a later put under the same key replaces the earlier one. Entries come from
 * putStatus/putData, from another set via mergeFrom, or from the statuses child of an XML node.
 * mergeStatuses folds the status map into one Status whose level is the lowest, meaning the worst,
 * of the entries it includes.
 */
package prirono.client;

import prirono.Asserts;
import prirono.collect.util.HashMap;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.IIterator;
import prirono.util.AttributeParser;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * This class keeps status and data entries, each by key.
 */
public final class StatusSet implements ProtocolConstants {
	private final HashMap data = new HashMap();
	private final HashMap statusEntries = new HashMap();

	/** Merges the status entries into a single status, skipping the entry with the excluded key. */
	public Status mergeStatuses(final String key, final String excludeHackKey) {
		if (statusEntries.size() == 0) {
			return null;
		} else if (statusEntries.size() == 1 && (excludeHackKey == null || !((Status) statusEntries.getFirstValue()).key.equals(excludeHackKey))) {
			return (Status) statusEntries.getFirstValue();
		} else {
			final CharArrayBuilder status = new CharArrayBuilder();
			final CharArrayBuilder debug = new CharArrayBuilder();
			final MMapIterator keys = statusEntries.iterator();
			// If every entry is excluded, level stays at Integer.MAX_VALUE and the text is empty,
			// so levelName gives "unknown".
			int level = Integer.MAX_VALUE;
			while (keys.hasNext()) {
				// Worked example: the entries A (level 3, "up") and B (level 1, "slow", debug "x")
				// give the text "A: up; B: slow; ", level 1 and debug "B: x; ". The pieces appear
				// in the map's iteration order.
				final Status s = (Status) keys.nextValue();
				if (excludeHackKey == null || !s.key.equals(excludeHackKey)) {
					level = Math.min(level, s.level);
					status.append(s.key);
					status.append(": ");
					status.append(s.text);
					status.append("; ");
					if (s.debug != null) {
						debug.append(s.key);
						debug.append(": ");
						debug.append(s.debug);
						debug.append("; ");
					}
				}
			}
			return new Status(key, status.toString(), level, debug.toString());
		}
	}

	public static String levelName(final int level) {
		final String statusLevel;
		// The scale runs from 0 ("error") up to 4 ("ok"). Integer.MAX_VALUE, the default for
		// missing levels, and any other value all map to "unknown".
		switch (level) {
		case 0:
			statusLevel = "error";
			break;
		case 1:
			statusLevel = "trouble";
			break;
		case 2:
			statusLevel = "starting";
			break;
		case 3:
			statusLevel = "ready";
			break;
		case 4:
			statusLevel = "ok";
			break;
		case Integer.MAX_VALUE:
			statusLevel = "unknown";
			break;
		default:
			statusLevel = "unknown";
			break;
		}
		return statusLevel;
	}

	public StatusSet() {
	}

	public StatusSet(final XmlNodeView status) throws DecodingException {
		this();
		// Without a statuses child, both maps stay empty.
		final XmlNodeView statuses = status.getChildOr("statuses", null);
		if (statuses != null) {
			IIterator i = statuses.childrenNamed("data").iterator();
			while (i.hasNext()) {
				final XmlNode n = (XmlNode) i.next();
				// Every data child must carry both key and value.
				data.put(n.getRequiredAttribute("key"), n.getRequiredAttribute("value"));
			}
			i = statuses.childrenNamed("status").iterator();
			while (i.hasNext()) {
				final XmlNode n = (XmlNode) i.next();
				// The text may be absent. A missing level defaults to Integer.MAX_VALUE.
				putStatus(n.getRequiredAttribute("key"), n.getAttribute("text", (String) null), AttributeParser.intAttr(n, "level", Integer.MAX_VALUE));
			}
		}
	}

	public static boolean hasStatuses(final XmlNodeView node) {
		return node.hasChild("statuses");
	}

	public void mergeFrom(final StatusSet status) {
		// Entries from the argument overwrite entries here that have the same key.
		data.putAll(status.data);
		statusEntries.putAll(status.statusEntries);
	}

	public String putStatusDebug(final String key, final String text, final int level, final String debug) {
		// Error and trouble statuses are expected to carry text. A missing text is reported
		// through assertLogged, but the entry is still stored.
		if (text == null && (level == 0 || level == 1)) {
			Asserts.assertLogged(false, "prirono.client.streamui.pm.StreamUIStatus.java(StreamUIStatus.java:307)");
		}
		// Update or create status entry

		statusEntries.put(key, new Status(key, text, level, debug));
		return text;
	}
	/** Is there a single status with the given key? */
	public boolean isSole(final String key) {
		// True only when exactly one status exists and it has this key.
		return (this.statusEntries.size() == 1) ? this.statusEntries.containsKey(key) : false;
	}

	public void putData(final String key, final String value) {
		this.data.put(key, value);
	}

	public String putStatus(final String key, final String text, final int level) {
		return putStatusDebug(key, text, level, null);
	}
}
