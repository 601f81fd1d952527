package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Tag Manager's data layer: it keeps every key/value pushed, later values
 * replacing earlier ones. The stand-in container has no rules, so a push fires no tags.
 */
public class DataLayer {

    private final Map<String, Object> model = new HashMap<>();

    /** A map of alternating keys and values: mapOf("a", 1, "b", 2). */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        // A nested map replaces the old one whole; the real data layer merges nested maps key by
        // key.
        model.putAll(update);
    }

    /** Pushes the values together with the event name under the key "event". */
    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<>(update);
        map.put("event", eventName);
        push(map);
    }

    /** The last value pushed under the key, or null. */
    public synchronized Object get(String key) {
        return model.get(key);
    }
}
