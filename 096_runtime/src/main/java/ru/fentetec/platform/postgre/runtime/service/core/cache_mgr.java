/*
 * Satisfies the cache_mgr service with no-op methods, so committing classes and refreshing cache
 * pipes change nothing.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.util.List;

public class cache_mgr implements ru.fentetec.platform.business.runtime.core.cache_mgr.Service {
    public void cache_commit_classes(List<String> p_class_ids) {
    }

    public void refresh_cache_pipes(ru.fentetec.platform.core.runtime.type.Boolean p_init_classes) {
    }
}
