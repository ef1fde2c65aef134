/*
 * Empties every Ehcache cache registered with the singleton CacheManager, leaving the caches
 * themselves registered.
 */
package ru.fentetec.platform.business.runtime.core;

import net.sf.ehcache.CacheManager;

public class junit_utils extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 1L;

    @Override
    public void initialize() {
    }

    public void cache_clear() {
        String[] cn = CacheManager.getInstance().getCacheNames();
        // Each cache is looked up again by name and its entries are removed one cache at a time.
        for (String n : cn) {
            CacheManager.getInstance().getCache(n).removeAll();
        }
    }
}
