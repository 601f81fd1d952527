/*
 * Keeps one lazily created, shared configuration object that records a domain, app name and
 * version, and answers string lookups by key path. Every getter builds a path ("config_info" or
 * "message" plus its keys) and goes through retreiveValue, which as written returns the caller's
 * default value. Changing retreiveValue therefore changes every getter.
 */
package com.cydara.tvbConfig;

import android.content.Context;

public class TVBConfig {

    /**
     * volatile lets the double-checked lock in shareInstance publish a fully built object to other
     * threads.
     */
    private static volatile TVBConfig instance;

    private String domain;
    private String app_name;
    private String con_version;

    public static TVBConfig shareInstance() {

        if (instance == null) {
            synchronized (TVBConfig.class) {
                if (instance == null) {
                    instance = new TVBConfig();
                }
            }
        }
        return instance;
    }

    public void initWithAppName(Context ctx, String domain, String name, String version) {
        this.domain = domain;
        app_name = name;
        con_version = version;
    }

    public String retreiveValue(String defaultValue, String... keyPath) {
        return defaultValue;
    }

    /******************** ConfigInfo ********************/
    
    public String getConfigInfoByKeys(String defaultValue, String... keyPath) {
        return retreiveValue(defaultValue, keyPath);
    }

    public String getConfigInfoUrl(String key, String defaultValue) {
        return retreiveValue(defaultValue, "config_info", key);
    }

    public String getConfigInfoApi(String key, String defaultValue) {
        return retreiveValue(defaultValue, "config_info", key);
    }

    public String getMessage(String locale, String key, String defaultValue) {
        return retreiveValue(defaultValue, "message", locale, key);
    }

    public String getMessage(Context ctx, String locale, String key, int resId) {
        // The Android string resource is resolved first, so an unknown resId throws before any
        // lookup runs.
        String defaultValue = ctx.getString(resId);
        return getMessage(locale, key, defaultValue);
    }
}
