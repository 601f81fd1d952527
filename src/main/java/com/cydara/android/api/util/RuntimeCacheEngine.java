/*
 * Caches the results of server calls in one process-wide map keyed by string, where each entry
 * holds the last non-null value and the time it expires. Callers pass a ServerConnector that
 * performs the request. retrieveData returns the cached value while it is fresh and calls the
 * connector otherwise. A zero or negative cache time bypasses the map entirely.
 */
package com.cydara.android.api.util;

import android.util.Log;

import java.util.HashMap;

public class RuntimeCacheEngine {
    
    public static final String TAG = RuntimeCacheEngine.class.getSimpleName();

    /**
     * Shared by all callers and only read or written inside synchronized blocks on itself; no
     * entry is ever removed here.
     */
    private static final HashMap<String, CacheItem<?>> cachedItems = new HashMap<String, CacheItem<?>>();
    
    protected static final class CacheItem<T> {
        
        private String key = null;
        private T value = null;
        private long expirationTime = 0l;
        public CacheItem(String key) {
            this.key = key;
        }
        
        public T getValue() {
            return this.value;
        }
        public void setValue(T value) {
            this.value = value;
        }
        public long getExpirationTime() {
            return this.expirationTime;
        }
        public void setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
        }
        public String getKey() {
            return this.key;
        }
    }
    
    public static <T> T retrieveData(String cachedKey, long cachedTimeInMillis, ServerConnector<T> connector) throws Exception {
        if (cachedTimeInMillis > 0) {
            CacheItem<T> cachedObject;
            synchronized (cachedItems) {
                cachedObject = (CacheItem<T>) cachedItems.get(cachedKey);
            }
            if (cachedObject == null) {
                synchronized (cachedItems) {
                    // Re-check under the lock so concurrent callers share one cache item
                    cachedObject = (CacheItem<T>) cachedItems.get(cachedKey);
                    if (cachedObject == null) {
                        cachedObject = new CacheItem<T>(cachedKey);
                        cachedItems.put(cachedKey, cachedObject);
                    }
                }
            }
            long currentTimeInMillis = System.currentTimeMillis();
            // An item is refetched when it has no value yet or the current time has passed its
            // expiry. The fetch runs outside the lock, so callers that find the same item stale at
            // the same moment can each call the connector.
            if (cachedObject.getValue() == null || currentTimeInMillis > cachedObject.getExpirationTime()) {
                T result = connector.sendRequest();
                Log.e(TAG, "retrieveData(): Fired connector.sendRequest() and without any connection exception.");
                // A null result leaves the previous value and expiry untouched, so the old value
                // is returned and the next call tries again. Example: a 60000 ms cache time
                // fetched at 1,000,000 expires at 1,060,000.
                if (result != null) {
                    cachedObject.setValue(result);
                    cachedObject.setExpirationTime(currentTimeInMillis + cachedTimeInMillis);
                }
            }
            return cachedObject.getValue();
        } else {
            return connector.sendRequest();
        }
    }
    
    public static interface ServerConnector<T> {
        public T sendRequest() throws Exception;
    }
    
}
