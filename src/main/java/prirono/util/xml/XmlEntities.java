/*
 * A static block builds one map of the five predefined entity names to their Characters and
 * publishes it under both PREDEFINED and standard.
 */
package prirono.util.xml;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;

/**
 * The entities every XML document knows: each name maps to its Character.
 */
public final class XmlEntities {
    public static final MapCollection PREDEFINED;

    /** The entities a writer escapes with. */
    public static final MapCollection standard;

    static {
        final HashMap map = new HashMap(8);
        map.put("amp", Character.valueOf('&'));
        map.put("lt", Character.valueOf('<'));
        map.put("gt", Character.valueOf('>'));
        map.put("quot", Character.valueOf('"'));
        map.put("apos", Character.valueOf('\''));
        PREDEFINED = map;
        // Both fields hold the same map, so a change made through either one shows in the other.
        standard = map;
    }
}
