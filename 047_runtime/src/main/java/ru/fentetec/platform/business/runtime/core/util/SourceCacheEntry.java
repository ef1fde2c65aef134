/*
 * Holds one cached source text and the absolute deadline, in epoch milliseconds, after which
 * SourceCache treats it as expired.
 */
package ru.fentetec.platform.business.runtime.core.util;

/**
 * Класс, описывающий кэшированный исходник
 */
public class SourceCacheEntry {

    private final String cachedSource;
    private final long lifeTime;

    public SourceCacheEntry(String cachedSource){
        this.cachedSource = cachedSource;
        // настоящее время + таймаут
        lifeTime = System.currentTimeMillis() + SourceCache.CACHE_EXPIRATION_TIMEOUT;
    }

    public String getCachedSource(){
        return this.cachedSource;
    }

    public boolean isExpired(){
        // The comparison is strictly later: an entry created at 1000 ms has deadline 301000 and is
        // expired only from 301001.
        return System.currentTimeMillis() > this.lifeTime;
    }

}
