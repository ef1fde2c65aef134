/*
 * Holds compiler metadata in nine JCache caches created by the constructor with store-by-reference
 * semantics: classes, class tables, attribute info, key attributes, settings, and global attribute
 * tables. Most getters take the shared static lock, insert an empty default under the key when it
 * is absent, and return the cached object itself, so callers fill the cache by mutating what they
 * get back. fill runs a loader under the same lock, which makes getters wait until loading ends.
 * Keys are checked by checkNotNull, which rejects both Java null and a null Varchar2.
 */
package ru.fentetec.platform.compiler.util;

import java.util.TreeMap;

import javax.cache.CacheManager;
import javax.cache.configuration.MutableConfiguration;
import javax.cache.spi.CachingProvider;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class StaticDataCache implements IStaticDataCache {

    /**
     * Fixed keys for the caches that hold one global table rather than one entry per class.
     */
    private static final String CLASS_ATTRIBUTES_TABLE = "ClassAttributesTable";
    private static final String CLASS_ATTRIBUTES_DISTANCES_TABLE = "ClassAttributesDistancesTable";
    private static final String CLASS_ATTRIBUTES_INDEXES_TABLE = "ClassAttributesIndexesTable";

    private static final String CLASSES = "Classes";
    private static final String CLASS_TABLES = "ClassTables";
    private static final String CLASS_ATTRIBUTES = "ClassAttributes";
    private static final String CLASS_ATTRIBUTES_INFO = "ClassAttributesInfo";
    private static final String CLASS_ATTRIBUTES_DISTANCES = "ClassAttributesDistances";
    private static final String CLASS_ATTRIBUTES_INDEXES = "ClassAttributesIndexes";
    private static final String CLASS_KEY_ATTRIBUTES = "ClassKeyAttributes";
    private static final String SETTINGS = "Settings";
    private static final String SOURCES = "Sources";

    /**
     * Static, so every instance and every cache here share a single monitor.
     */
    protected static final Object lock = new Object();

    private CacheManager cacheManager;

    /**
     * Instantiates a new StaticDataCache
     *
     * @param provider the provider
     */
    public StaticDataCache(CachingProvider provider) {
        // A missing provider is rejected before any cache is created.
        if (provider == null) {
            throw new IllegalArgumentException();
        }
        cacheManager = provider.getCacheManager();

        // With store-by-value off, get returns the same instance that was put, so changes to a
        // returned table are visible to later readers without another put; this one configuration
        // serves all nine caches.
        MutableConfiguration<String, Object> config = new MutableConfiguration<String, Object>().
                setStoreByValue(false);
        // JCache createCache fails when the manager already holds a cache of that name, so this
        // constructor expects a manager without these caches.
        cacheManager.createCache(CLASSES, config);
        cacheManager.createCache(CLASS_TABLES, config);
        cacheManager.createCache(CLASS_ATTRIBUTES, config);
        cacheManager.createCache(CLASS_ATTRIBUTES_INFO, config);
        cacheManager.createCache(CLASS_ATTRIBUTES_DISTANCES, config);
        cacheManager.createCache(CLASS_ATTRIBUTES_INDEXES, config);
        cacheManager.createCache(CLASS_KEY_ATTRIBUTES, config);
        cacheManager.createCache(SETTINGS, config);
        cacheManager.createCache(SOURCES, config);
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#getClassTableInfo(ru
    .cft.platform.core.runtime.type.Varchar2, boolean)
     */
    @Override
    public lib.TABLE_INFO_T getClassTableInfo(Varchar2 classId,
                                          boolean createIfAbsent) {
        checkNotNull(classId);
        lib.TABLE_INFO_T tableInfo;
        synchronized (lock) {
            String key = classId.getValue();
            // The containsKey check and the put run under the lock, so two callers cannot both
            // install a fresh TABLE_INFO_T for one class.
            if (createIfAbsent &&
                    !cacheManager.getCache(CLASS_TABLES).containsKey(key)) {
                cacheManager.getCache(CLASS_TABLES).put(key, new lib.TABLE_INFO_T());
            }
            tableInfo = (lib.TABLE_INFO_T) cacheManager.getCache(CLASS_TABLES).get(key);
            // With createIfAbsent false the entry must already exist; a missing class raises
            // NoDataFoundException.
            if (!createIfAbsent && tableInfo == null) throw new NoDataFoundException();
        }
        return tableInfo;
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#removeClassTableInfo(ru
    .cft.platform.core.runtime.type.Varchar2)
     */
    @Override
    public void removeClassTableInfo(Varchar2 classId) {
        checkNotNull(classId);
        // After removal, a later getClassTableInfo with createIfAbsent true installs a new empty
        // entry.
        cacheManager.getCache(CLASS_TABLES).remove(classId.getValue());
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#containsClassTables(ru
    .cft.platform.core.runtime.type.Varchar2)
     */
    @Override
    public boolean containsClassTables(Varchar2 classId) {
        checkNotNull(classId);
        return cacheManager.getCache(CLASS_TABLES).containsKey(classId.getValue());
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#hasClassTables()
     */
    @Override
    public boolean hasClassTables() {
        synchronized (lock) {
            // JCache Cache has no size method, so emptiness is tested by asking the iterator for a
            // first entry.
            return cacheManager.getCache(CLASS_TABLES).iterator().hasNext();
        }
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#getClassInfo(ru
    .cft.platform.core.runtime.type.Varchar2, boolean)
     */
    @Override
    public lib.CLASS_INFO_T getClassInfo(Varchar2 classId, boolean createIfAbsent) {
        checkNotNull(classId);
        lib.CLASS_INFO_T classInfo;
        synchronized (lock) {
            // Unlike getClassTableInfo, a missing class with createIfAbsent false yields null
            // rather than an exception.
            if (createIfAbsent) {
                cacheManager.getCache(CLASSES).putIfAbsent(classId.getValue(), new lib.CLASS_INFO_T());
            }
            classInfo = (lib.CLASS_INFO_T) cacheManager.getCache(CLASSES).get(classId.getValue());
        }
        return classInfo;
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#removeClassInfo(ru.fentetec
    .platform.core.runtime.type.Varchar2)
     */
    @Override
    public void removeClassInfo(Varchar2 classId) {
        checkNotNull(classId);
        cacheManager.getCache(CLASSES).remove(classId.getValue());
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#hasClasses()
     */
    @Override
    public boolean hasClasses() {
        synchronized (lock) {
            return cacheManager.getCache(CLASSES).iterator().hasNext();
        }
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#getClassAttributeInfo(ru
    .cft.platform.core.runtime.type.Varchar2)
     */
    @Override
    public TreeMap<Long, lib.ATTR_INFO_T> getClassAttributeInfo(
            Varchar2 classId) {
        checkNotNull(classId);
        TreeMap<Long, lib.ATTR_INFO_T> treeMap;
        synchronized (lock) {
            // An empty map is always installed, so this never returns null for a valid key;
            // attributes are ordered by their Long index.
            cacheManager.getCache(CLASS_ATTRIBUTES_INFO).
                    putIfAbsent(classId.getValue(), new TreeMap<Long, lib.ATTR_INFO_T>());
            treeMap = (TreeMap<Long, lib.ATTR_INFO_T>) cacheManager.getCache(CLASS_ATTRIBUTES_INFO).
                    get(classId.getValue());
        }
        return treeMap;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ru.fentetec.platform.compiler.util.IStaticDataCache#getLastClassAttributeIndex
     * (ru.fentetec.platform.core.runtime.type.Varchar2)
     */
    @Override
    public Long getLastClassAttributeIndex(Varchar2 className) {
        // A null or SQL-null class name yields 0 instead of the IllegalArgumentException the other
        // lookups throw.
        if (className == null || className.isNull_booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Number.ZERO().getLongValue();
        }
        TreeMap<Long, lib.ATTR_INFO_T> info = getClassAttributeInfo(className);
        // lastKey is the highest index: keys {1, 2, 5} give 5, an empty map gives 0. The lookup
        // itself creates an empty map for an unknown class.
        return info != null && info.size() != 0 ? info.lastKey() :
                ru.fentetec.platform.core.runtime.type.Number.ZERO().getLongValue();
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#getClassesAttributes()
     */
    @Override
    public constant.string_tbl_s getClassesAttributes() {
        constant.string_tbl_s attributes;
        synchronized (lock) {
            // One table is shared by all classes under a fixed key rather than one per class.
            cacheManager.getCache(CLASS_ATTRIBUTES).putIfAbsent(CLASS_ATTRIBUTES_TABLE, new constant.string_tbl_s());
            attributes = (constant.string_tbl_s) cacheManager.getCache(CLASS_ATTRIBUTES).get(CLASS_ATTRIBUTES_TABLE);
        }
        return attributes;
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#getAttributesDistances()
     */
    @Override
    public plib.integer_table_s getAttributesDistances() {
        plib.integer_table_s distances;
        synchronized (lock) {
            cacheManager.getCache(CLASS_ATTRIBUTES_DISTANCES).
                    putIfAbsent(CLASS_ATTRIBUTES_DISTANCES_TABLE, new plib.integer_table_s());
            distances = (plib.integer_table_s) cacheManager.getCache(CLASS_ATTRIBUTES_DISTANCES).get(CLASS_ATTRIBUTES_DISTANCES_TABLE);
        }
        return distances;
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#getAttributesIndexes()
     */
    @Override
    public plib.integer_table_s getAttributesIndexes() {
        plib.integer_table_s indexes;
        synchronized (lock) {
            cacheManager.getCache(CLASS_ATTRIBUTES_INDEXES).
                    putIfAbsent(CLASS_ATTRIBUTES_INDEXES_TABLE, new plib.integer_table_s());
            indexes = (plib.integer_table_s) cacheManager.getCache(CLASS_ATTRIBUTES_INDEXES).get(CLASS_ATTRIBUTES_INDEXES_TABLE);
        }
        return indexes;
    }

    /*
    (non-Javadoc)

    @see
    ru.fentetec.platform.compiler.util.IStaticDataCache#getClassKeyAttribute(ru
    .cft.platform.core.runtime.type.Varchar2)
     */
    @Override
    public constant.refstring_table getClassKeyAttribute(Varchar2 classId) {
        checkNotNull(classId);
        constant.refstring_table keyAttributes;
        synchronized (lock) {
            // Key attributes are kept per class, with an empty table created on first request.
            cacheManager.getCache(CLASS_KEY_ATTRIBUTES).putIfAbsent(classId.getValue(), new constant.refstring_table());
            keyAttributes = (constant.refstring_table) cacheManager.getCache(CLASS_KEY_ATTRIBUTES).get(classId.getValue());
        }
        return keyAttributes;
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#getSettingValue(ru
    .cft.platform.core.runtime.type.Varchar2)
     */
    @Override
    public Varchar2 getSettingValue(Varchar2 name) {
        checkNotNull(name);
        Varchar2 settingValue;
        synchronized (lock) {
            // An unknown setting is stored as an empty Varchar2, so repeated calls return that
            // same object and hasSettings turns true after any lookup.
            cacheManager.getCache(SETTINGS).putIfAbsent(name.getValue(), new Varchar2());
            settingValue = (Varchar2) cacheManager.getCache(SETTINGS).get(name.getValue());
        }
        return settingValue;
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#hasSettings()
     */
    @Override
    public boolean hasSettings() {
        synchronized (lock) {
            return cacheManager.getCache(SETTINGS).iterator().hasNext();
        }
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#clear()
     */
    @Override
    public void clear() {
        // All nine caches are emptied but stay registered, so the getters recreate defaults on the
        // next request.
        cacheManager.getCache(CLASSES).clear();
        cacheManager.getCache(CLASS_TABLES).clear();
        cacheManager.getCache(CLASS_ATTRIBUTES).clear();
        cacheManager.getCache(CLASS_ATTRIBUTES_INFO).clear();
        cacheManager.getCache(CLASS_ATTRIBUTES_DISTANCES).clear();
        cacheManager.getCache(CLASS_ATTRIBUTES_INDEXES).clear();
        cacheManager.getCache(CLASS_KEY_ATTRIBUTES).clear();
        cacheManager.getCache(SETTINGS).clear();
        cacheManager.getCache(SOURCES).clear();
    }

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.util.IStaticDataCache#fill(java.lang.Runnable)
     */
    @Override
    public void fill(Runnable filler) {
        // The loader runs while holding the lock; it may call the getters itself because Java
        // monitors are reentrant, while other threads wait until it finishes.
        synchronized (lock) {
            filler.run();
        }
    }

    /**
     * Both Java null and a Varchar2 holding SQL null raise IllegalArgumentException.
     */
    private void checkNotNull(Varchar2 className) {
        if (className == null || className.isNull_booleanValue()) {
            throw new IllegalArgumentException("Can not be is null!");
        }
    }

}
