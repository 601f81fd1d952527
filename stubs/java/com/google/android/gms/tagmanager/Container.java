package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Tag Manager container: the values of the container loaded by TagManager,
 * and the function-call tag and macro callbacks registered on it.
 */
public class Container {

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    private final Map<String, String> values;
    /**
     * Callbacks are stored but never called here; in the real container, firing tags and macros
     * invoke them.
     */
    private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();
    private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();

    Container(Map<String, String> values) {
        this.values = values;
    }

    /** The value of the key, or "" when the container has none. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void registerFunctionCallTagCallback(String name, FunctionCallTagCallback callback) {
        tagCallbacks.put(name, callback);
    }

    public synchronized void unregisterFunctionCallTagCallback(String name) {
        tagCallbacks.remove(name);
    }

    public synchronized void registerFunctionCallMacroCallback(String name, FunctionCallMacroCallback callback) {
        macroCallbacks.put(name, callback);
    }
}
