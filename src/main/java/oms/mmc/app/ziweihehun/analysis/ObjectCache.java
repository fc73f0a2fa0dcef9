/*
 * A process-wide store keyed by string, created lazily on first use. Only getInstance is
 * synchronized; the map is a plain HashMap with no eviction, so entries stay until removed.
 */
package oms.mmc.app.ziweihehun.analysis;

public final class ObjectCache {

    private static Object sLock = new Object();
    private static ObjectCache sInstance;
    private java.util.HashMap<String, Object> cache = new java.util.HashMap<String, Object>();

    public static ObjectCache getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new ObjectCache();
            }
            return sInstance;
        }
    }

    public final void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public final void put(String key, Object obj) {
        // put and remove ignore a null key; get passes it straight to the HashMap.
        if (key != null) {
            cache.put(key, obj);
        }
    }

    public final Object get(String key) {
        return cache.get(key);
    }
}
