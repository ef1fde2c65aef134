package ru.fentetec.platform.cachemanager;

import java.util.HashMap;

/**
 * A map of cached values, such as the dated values of a calendar (calendar_mgr.calendar_rec_t).
 * Filled by the one who builds it, then only read.
 */
public class Cache<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

}
