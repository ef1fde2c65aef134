package ru.fentetec.platform.cachemanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches shared by all sessions of the JVM, one per owner class (for example calendar_mgr keeps
 * its calendars by name, ProxyHandlerService its call descriptions). clearCache empties the cache
 * of one owner, for example when the data behind it changes.
 */
public final class CacheManager {

    private static final Map<Class<?>, Map<Object, Object>> CACHES = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    private static Map<Object, Object> cache(Class<?> owner) {
        return CACHES.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
    }

    public static boolean containsKeyCache(Class<?> owner, Object key) {
        Map<Object, Object> cache = CACHES.get(owner);
        return cache != null && cache.containsKey(key);
    }

    /**
     * Returns null when the key is not cached.
     */
    public static Object getCacheItem(Class<?> owner, Object key) {
        Map<Object, Object> cache = CACHES.get(owner);
        return cache == null ? null : cache.get(key);
    }

    public static void putCacheItem(Class<?> owner, Object key, Object value) {
        cache(owner).put(key, value);
    }

    /**
     * Returns the item that was cached under the key, or null when there was none.
     */
    public static Object removeCacheItem(Class<?> owner, Object key) {
        Map<Object, Object> cache = CACHES.get(owner);
        return cache == null ? null : cache.remove(key);
    }

    public static void clearCache(Class<?> owner) {
        Map<Object, Object> cache = CACHES.get(owner);
        if (cache != null) {
            cache.clear();
        }
    }
}
