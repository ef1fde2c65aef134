/*
 * Holds the compiled dynamic PL/Plus classes in one static, size-bounded LRU map that every
 * DynamicCache instance shares; getCache hands out that map itself.
 */
package ru.fentetec.platform.business.runtime.dynamic;

import java.util.Collections;
import java.util.Map;

import ru.fentetec.platform.compiler.dynamic.IDynamicCache;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.util.LRUMap;

public class DynamicCache implements IDynamicCache {

    private static final String DYNAMIC_PLP_CACHE_LIMIT = "dynamic-plp-cache-limit";
    private static final int DYNAMIC_PLP_CACHE_LIMIT_DEFAULT = 100_000;
    /**
     * Read once at class load from the container setting, falling back to 100,000 entries.
     */
    private static int dynamicPlpCacheLimit = GlobalSettings.get().getContainerSettingInt(DYNAMIC_PLP_CACHE_LIMIT, DYNAMIC_PLP_CACHE_LIMIT_DEFAULT);
    // bounded LRU cache, synchronized for concurrent access
    private static Map<String, Class<? extends ru.fentetec.platform.compiler.dynamic.DynamicPLP>> compiledClasses = Collections.synchronizedMap(new LRUMap(dynamicPlpCacheLimit));


    /**
     * Code that iterates the returned map must do so inside a block synchronized on the map.
     */
    public Map<String, Class<? extends ru.fentetec.platform.compiler.dynamic.DynamicPLP>> getCache() {
        return compiledClasses;
    }
}
