/*
 * Builds and fills Apache Ignite caches that mirror the metadata tables of one database schema,
 * with one cache per class supplied by MetaClasses. `initialize` creates the caches under the
 * upper-cased scheme name and can restore a locally serialized model. The load methods then read
 * rows over a JDBC connection through per-class extractors and push them into the caches through
 * Ignite data streamers. `loadLocal` pulls only a fixed subset through hard-coded SQL filters,
 * `clear` destroys the caches, and `loadPublic` registers the STANDARD SQL functions in the PUBLIC
 * schema.
 */
package ru.fentetec.platform.core.metamodel.cache.load;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.IgniteDataStreamer;
import org.apache.ignite.cache.CacheAtomicityMode;
import org.apache.ignite.cache.CacheMode;
import org.apache.ignite.configuration.CacheConfiguration;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.MetaClasses;
import ru.fentetec.platform.core.metamodel.cache.callable.STANDARD;
import ru.fentetec.platform.core.metamodel.cache.logging.LogManager;
import ru.fentetec.platform.core.metamodel.cache.logging.Logger;
import ru.fentetec.platform.core.metamodel.cache.serialize.IMetaCacheSerializer;
import ru.fentetec.platform.core.metamodel.cache.serialize.MetaCacheSerializerImpl;

/**
 * Загрузчик кэша метаданных.
 *
 * @param <K> тип ключа
 * @param <V> тип значения
 */
public class MetaCacheLoaderImpl<K, V> implements IMetaCacheLoader {

    private static final Logger LOGGER = LogManager.getLogger(MetaCacheLoaderImpl.class);

    /**
     * Имя кэша с SQL-функциями STANDARD.
     */
    private static final String CALLABLE_CACHE = "SQL$Callable";
    /**
     * Схема для SQL-функций STANDARD.
     */
    private static final String PUBLIC_SCHEME = "PUBLIC";
    /**
     * Правило загрузки для RTL_ENTRIES.
     */
    private static final String RTL_ENTRIES_RULE = "RTL_ENTRIES where ID < 1000 or (ID >= 1000 and (" +
            "NAME like 'RTL.%' or NAME like 'CALENDAR.%' or NAME like 'DBMS_LOB.%' or NAME like 'EXECUTOR.%' " +
            "or NAME like 'INST_INFO.%' or NAME like 'NAV.%' or NAME like 'SECADMIN.%' or NAME like 'SECURITY.%' " +
            "or NAME like 'STDLIB.%' or NAME like 'SYSINFO.%' or NAME like 'UTL_RAW.%' or NAME like 'VALMGR.%' " +
            "or NAME like 'XRC_XMLDOM.%' or NAME like 'XRC_XMLPARSER.%' " +
            "or NAME like 'MESSAGE.%'or NAME like 'PASS.%' or NAME like 'LIB.%' " +
            "or NAME like 'DBMS_SQL.%' or NAME like 'DBMS_XMLGEN.%' " +
            "or NAME like 'DBF.%' or NAME like 'STDIO.%' or NAME like 'UTILS.%' " +
            "or NAME like 'RULES.%' " +
            "or METHOD_ID in ('STDIO', 'DBF', 'CONSTANT', 'UTILS', 'RTL', 'MESSAGE')))";
    /**
     * Правило загрузки для CLASSES.
     */
    private static final String CLASSES_RULE = "CLASSES where id in (" +
            "'OBJECT','RUNTIME','COLLECTION','REFERENCE','DATE','NUMBER','STRING','BOOLEAN'," +
            "'LONG','LONG RAW','BLOB','CLOB','BFILE','ROWID','RAW','BINARY_FLOAT','BINARY_DOUBLE','NCLOB')";
    /**
     * Already quoted and comma-separated so it can be pasted straight into an IN (...) list;
     * loadLocal uses it for both the DBA_OBJECTS and the DBA_TAB_COLUMNS queries.
     */
    private static final String DBA_OBJECTS_TABLES =
            "'CLASSES', 'CLASS_ATTRIBUTES', 'CLASS_CONSTRAINTS', 'CLASS_IND_COLUMNS', " +
                    "'CLASS_PARTITIONS', 'CLASS_REC_FIELDS', 'CLASS_RELATIONS', 'CLASS_TABLES', " +
                    "'CLASS_TAB_COLUMNS', 'CONTROLS', 'CRITERIA', 'CRITERIA_COLUMNS', " +
                    "'CRITERIA_METHODS', 'CRITERIA_TRIES', 'CURSORS', 'CURSORS_BINDS', 'CURSORS_VIEW', " +
                    "'DEPENDENCIES', 'ENTITIES', 'ERRORS', 'MESSAGES', 'METHODS', 'METHOD_GROUPS', " +
                    "'METHOD_GROUP_MEMBERS', 'METHOD_PARAMETERS', " +
                    "'METHOD_VARIABLES', 'PARTITIONING_CONDITIONS', 'PARTITIONING_PROFILES', " +
                    "'PART_SUBPROFS', 'PART_SUBPROF_CONDS', 'RTL_ENTRIES', 'RTL_PARAMETERS', 'SOURCES', 'STATES', " +
                    "'STORAGE_PARAMETERS', 'TRANSITIONS', 'TRANSITION_METHODS', 'USERS', 'SUBJ_EQUAL', " +
                    "'ADDRESS_RIGHTS', 'CLASS_RIGHTS', " +
                    "'CRITERIA_RIGHTS', 'METHOD_RIGHTS', 'BELONG_GROUPS', 'BELONG_GROUPS_EQUAL', 'PROCEDURE_RIGHTS', " +
                    "'TRANSITION_RIGHTS', 'OBJECT_RIGHTS', 'ACCESS_GROUPS', 'OBJECT_RULES', 'OBJECT_RIGHTS_LIST', " +
                    "'CLASS_RULES', 'OBJECT_RIGHTS_EX', " +
                    "'DUAL', 'DIARY_EXEC', 'DIARY_UADMIN', 'VALUES_HISTORY', 'OBJECT_COLLECTION_HISTORY', " +
                    "'OBJECT_STATE_HISTORY', 'IBS_VALSH', 'IBS_OSH', 'IBS_OCH'";
    /**
     * Appended after DBA_OBJECTS_TABLES in the DBA_OBJECTS query, so type objects and table
     * objects match one IN list.
     */
    private static final String DBA_OBJECTS_TYPES = "'TYPE_NUMBER_TABLE', "
            + "'TYPE_STRING_TABLE', 'TYPE_DATE_TABLE', 'XMLTYPE'";
    private Ignite ignite;
    /**
     * Built from the same Ignite instance as this loader, so deserialized entries land in the
     * caches this class creates.
     */
    private IMetaCacheSerializer metaCacheSerializer;

    public MetaCacheLoaderImpl(Ignite ignite) {
        this.ignite = ignite;
        this.metaCacheSerializer = new MetaCacheSerializerImpl<>(ignite);
    }

    @Override
    public void loadPublic() {
        // Uses createCache rather than getOrCreateCache, so a second call on the same cluster
        // fails because the cache name already exists.
        CacheConfiguration cfg = new CacheConfiguration<>(CALLABLE_CACHE);
        cfg.setSqlFunctionClasses(STANDARD.class);
        cfg.setSqlSchema(PUBLIC_SCHEME);
        ignite.createCache(cfg);
    }

    @Override
    public void initialize(String scheme, boolean loadLocalModel) {
        // Checked before toUpperCase, which would otherwise throw a NullPointerException with no
        // message.
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        // The upper-cased name serves both as the cache-name prefix and as the SQL schema, so
        // "ibs" and "IBS" address the same caches.
        String mScheme = scheme.toUpperCase();
        // создаем все кэши
        MetaClasses.getMetaClassesStream()
                .forEach(c -> ignite.getOrCreateCache(getCacheConfiguration(mScheme, MetaClasses.getInstance(c))));

        // загрузка локальной модели
        if (loadLocalModel) {
            // Runs only after every cache has been created, so the deserialized model has caches
            // to be written into.
            metaCacheSerializer.deserializeLocal(mScheme);
        }

        LOGGER.info(String.format("Metamodel has been created successfully, scheme is %s", mScheme));
    }

    @Override
    public void load(String scheme, Connection connection) {
        // A null exception list means no CRITERIA filter, so every loadable class is read in full.
        loadWithoutExcepted(scheme, connection, null);
    }

    @Override
    public void loadWithoutExcepted(String scheme, Connection connection, List<String> exceptViewIds) {
        checkLoadParametrs(scheme, connection);
        String mScheme = scheme.toUpperCase();

        // Удаление и загрузка таблиц
        MetaClasses.getMetaClassesStream()
                .filter(MetaClasses::toLoad)
                .forEach(cls -> {
                    String cacheName = MetaClasses.getCacheName(mScheme, cls);

                    IgniteCache<K, V> cache;
                    // ignite.cache returns null when no cache of that name is started, and removal
                    // is then skipped; otherwise old rows are removed first, since a data streamer
                    // by default does not overwrite keys that are already present.
                    if ((cache = ignite.cache(cacheName)) != null) {
                        cache.removeAll();
                    }

                    String sql = null;

                    // Only CRITERIA and CRITERIA_COLUMNS get custom SQL; for any other class sql
                    // stays null and the extractor's own query is used. For example, ids ["A",
                    // "B'C"] give the list 'A', 'B''C'.
                    if (exceptViewIds != null && !exceptViewIds.isEmpty()) {
                        switch (cls.getSimpleName()) {
                            case "CRITERIA":
                                sql = "SELECT * FROM criteria c " +
                                        "WHERE not c.id in (" + toSqlLiteralList(exceptViewIds) + ")";
                                break;
                            case "CRITERIA_COLUMNS":
                                // Drops the columns of every excluded view by matching CRITERIA_ID
                                // against the same list that filters CRITERIA.
                                sql = "SELECT * FROM CRITERIA_COLUMNS cc " +
                                        "WHERE not cc.CRITERIA_ID IN (" +
                                        "SELECT id FROM criteria c WHERE c.id in ("
                                        + toSqlLiteralList(exceptViewIds) + "))";
                                break;
                        }
                    }


                    // Closing the streamer in try-with-resources flushes the entries still
                    // buffered, so the elapsed time measured below covers only the extraction call
                    // and not that final flush.
                    try (IgniteDataStreamer stmr = ignite.dataStreamer(cacheName)) {
                        long startTime = System.currentTimeMillis();

                        if (sql == null || sql.isEmpty()) {
                            MetaClasses.getInstance(cls).createExtractor(connection).extractAll(stmr);
                        } else {
                            MetaClasses.getInstance(cls).createExtractor(connection, sql).extractAll(stmr);
                        }

                        long endTime = System.currentTimeMillis();
                        // The millisecond difference is divided by 1000.0, so 2500 ms is logged as
                        // 2.500000 seconds.
                        String mess = String.format("Metamodel load table %s in %f seconds",
                                cacheName, (endTime - startTime) / 1_000d);

                        LOGGER.info(mess);

                    } catch (Exception e) {
                        // The error is only logged, and the loop goes on with the next class; a
                        // cache whose load failed may already have been emptied above.
                        LOGGER.error(e.getMessage() + ": " + cacheName);
                    }
                });

        LOGGER.info(String.format("Metamodel has been loaded successfully, scheme is %s", mScheme));
    }

    @Override
    public void loadLocal(String scheme, Connection connection) {
        // Unlike load, this method does not empty the caches before streaming into them.
        checkLoadParametrs(scheme, connection);
        String mScheme = scheme.toUpperCase();

        // Загрузка таблиц
        MetaClasses.getMetaClassesStream()
                .filter(MetaClasses::toExportLocal)
                .forEach(cls -> {
                    String cacheName = MetaClasses.getCacheName(mScheme, cls);
                    String sql = null;
                    // ENTITIES and SEQUENCE leave sql null and are extracted in full, and each
                    // other listed class gets its own filter. A class not listed here throws,
                    // which stops the stream and leaves later classes unloaded.
                    switch (cls.getSimpleName()) {
                        case "ENTITIES":
                        case "SEQUENCE":
                            break;
                        case "CLASSES":
                            sql = String.format("select * from %s", CLASSES_RULE);
                            break;
                        case "RTL_ENTRIES":
                            sql = String.format("select * from %s", RTL_ENTRIES_RULE);
                            break;
                        case "RTL_PARAMETERS":
                            // Reuses the RTL_ENTRIES rule as a subquery, so only the parameters of
                            // the entries loaded above are kept.
                            sql = String.format("select * from RTL_PARAMETERS where RTL_ID in (select ID from %s)",
                                    RTL_ENTRIES_RULE);
                            break;
                        case "DBA_OBJECTS":
                            // The two %s lists are joined by a comma into a single IN list
                            // covering both tables and types.
                            sql = String.format("select OBJECT_TYPE, OBJECT_ID, OBJECT_NAME, SUBOBJECT_NAME, OWNER " +
                                    "from DBA_OBJECTS " +
                                    "where OBJECT_NAME in (%s, %s)", DBA_OBJECTS_TABLES, DBA_OBJECTS_TYPES);
                            break;
                        case "DBA_SYNONYMS":
                            sql = "select * from DBA_SYNONYMS where SYNONYM_NAME in " +
                                    "('DUAL', 'VALUES_HISTORY', 'OBJECT_COLLECTION_HISTORY', 'OBJECT_STATE_HISTORY')";
                            break;
                        case "DBA_TAB_COLUMNS":
                            // Restricted to the same tables listed for DBA_OBJECTS, so the column
                            // metadata matches the objects loaded.
                            sql = "SELECT OWNER, COLUMN_ID, TABLE_NAME, COLUMN_NAME, DATA_TYPE_OWNER, DATA_TYPE_MOD, " +
                                    "DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE " +
                                    "from DBA_TAB_COLUMNS " +
                                    "where TABLE_NAME  in (" + DBA_OBJECTS_TABLES + ")";
                            break;
                        case "DBA_TYPES":
                            sql = "select OWNER, TYPE_NAME, TYPECODE from DBA_TYPES where TYPE_NAME in " +
                                    "('TYPE_NUMBER_TABLE', 'TYPE_STRING_TABLE', 'TYPE_DATE_TABLE')";
                            break;
                        case "DBA_TYPE_ATTRS":
                            sql = "select OWNER, TYPE_NAME, ATTR_NO, ATTR_NAME, ATTR_TYPE_OWNER, ATTR_TYPE_MOD, " +
                                    "ATTR_TYPE_NAME " +
                                    "from DBA_TYPE_ATTRS where TYPE_NAME = 'XMLTYPE'";
                            break;
                        case "DBA_COLL_TYPES":
                            sql = "select OWNER, TYPE_NAME, COLL_TYPE, ELEM_TYPE_NAME, UPPER_BOUND, ELEM_TYPE_OWNER, " +
                                    "ELEM_TYPE_MOD, \"LENGTH\", \"PRECISION\", \"SCALE\" from DBA_COLL_TYPES where " +
                                    "TYPE_NAME in ('TYPE_NUMBER_TABLE', 'TYPE_STRING_TABLE', 'TYPE_DATE_TABLE')";
                            break;
                        case "DBA_TYPE_METHODS":
                            sql = "select distinct OWNER, TYPE_NAME, METHOD_NO, METHOD_NAME, RESULTS " +
                                    "from DBA_TYPE_METHODS where OWNER = 'SYS' and TYPE_NAME = 'XMLTYPE'";
                            break;
                        case "METHODS":
                            sql = "select * from METHODS where id in " +
                                    "('STANDARD', 'STDIO', 'DBF', 'CONSTANT', 'UTILS', 'RTL', 'MESSAGE')";
                            break;
                        case "DBA_METHOD_RESULTS":
                            sql = "select distinct OWNER, TYPE_NAME, METHOD_NO, METHOD_NAME, RESULT_TYPE_MOD, " +
                                    "RESULT_TYPE_OWNER, RESULT_TYPE_NAME from DBA_METHOD_RESULTS " +
                                    "where OWNER = 'SYS' and TYPE_NAME = 'XMLTYPE'";
                            break;
                        case "MESSAGES":
                            // By SQL comparison rules, rows whose topic is NULL are excluded as
                            // well as those with topic 'TIP'.
                            sql = "select * from MESSAGES where topic != 'TIP'";
                            break;
                        default:
                            throw new RuntimeException
                                    (String.format("Load is not supported for '%s'", cls.getSimpleName()));
                    }
                    try (IgniteDataStreamer stmr = ignite.dataStreamer(cacheName)) {
                        if (sql == null) {
                            MetaClasses.getInstance(cls).createExtractor(connection).extractAll(stmr);
                        } else {
                            MetaClasses.getInstance(cls).createExtractor(connection, sql).extractAll(stmr);
                        }
                    } catch (Exception e) {
                        // Any failure is rethrown and ends the whole stream at this class, while
                        // loadWithoutExcepted only logs and goes on.
                        throw new RuntimeException(e);
                    }
                });

        LOGGER.info(String.format("Metamodel has been loaded successfully, scheme is %s", mScheme));
    }

    @Override
    public void clear(String scheme) {
        // Checked before toUpperCase, as in initialize.
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }

        String mScheme = scheme.toUpperCase();

        // Удаление таблиц
        MetaClasses
                .getMetaClassesStream()
                .forEach(cls -> ignite.destroyCache(MetaClasses.getCacheName(mScheme, cls)));

        LOGGER.info(String.format("Metamodel has been removed successfully, scheme is %s", mScheme));
    }

    /**
     * The cache name comes from the scheme and the metaobject's runtime class, matching the names
     * the load methods stream into.
     */
    private CacheConfiguration<String, ? extends IMetaObject> getCacheConfiguration(String scheme, IMetaObject meta) {
        String cacheName = MetaClasses.getCacheName(scheme, meta.getClass());

        CacheConfiguration<String, ? extends IMetaObject> cfg = new CacheConfiguration<>(cacheName);
        // Registering the metaobject's indexed types is what makes each cache queryable as an SQL
        // table.
        cfg.setIndexedTypes(meta.getTypes());
        cfg.setCacheMode(CacheMode.PARTITIONED);
        // With PARTITIONED mode and zero backups, each entry is held on a single node only.
        cfg.setBackups(0);
        // Read-through and write-through are off, so the caches are filled only by the streamers
        // and by deserialization, never from a cache store.
        cfg.setReadThrough(false);
        cfg.setWriteThrough(false);
        // TRANSACTIONAL_SNAPSHOT is Ignite's MVCC atomicity mode.
        cfg.setAtomicityMode(CacheAtomicityMode.TRANSACTIONAL_SNAPSHOT);
        // Putting the tables in the scheme's SQL schema lets queries reach them as SCHEME.TABLE.
        cfg.setSqlSchema(scheme);

        return cfg;
    }

    /**
     * Exposes the STANDARD functions cache name created by loadPublic.
     */
    public static String getCallableCache() {
        return CALLABLE_CACHE;
    }

    @Override
    public void load(String scheme, Connection connection, List<String> updatedViews) {
        checkLoadParametrs(scheme, connection);
        String mScheme = scheme.toUpperCase();

        // Built once outside the loop, since the literal list is the same for every class.
        String updatedViewsIds = toSqlLiteralList(updatedViews);

        MetaClasses.getMetaClassesStream()
                .filter(MetaClasses::toLoad)
                .forEach(cls -> {
                    String cacheName = MetaClasses.getCacheName(mScheme, cls);
                    String sql = null;


                    String updatedViewsFilter;
                    // An empty list yields "in (null)", which matches no row because a comparison
                    // with NULL is never true; both criteria caches then end up empty instead of
                    // the query being invalid SQL with an empty IN list.
                    if (updatedViews.isEmpty()) {
                        updatedViewsFilter = " WHERE c.id in (null)";
                    } else {
                        updatedViewsFilter = " WHERE c.id in (" + updatedViewsIds + ")";
                    }

                    switch (cls.getSimpleName()) {
                        case "CRITERIA":
                            sql = "SELECT * FROM criteria c" + updatedViewsFilter;
                            break;
                        case "CRITERIA_COLUMNS":
                            sql = "SELECT * FROM CRITERIA_COLUMNS cc " +
                                    "WHERE cc.CRITERIA_ID IN (SELECT id FROM criteria c " + updatedViewsFilter + ")";
                            break;
                    }

                    IgniteCache cache;
                    if ((cache = ignite.cache(cacheName)) != null) {
                        // The cache is emptied only after its SQL has been chosen and just before
                        // streaming, so a streamer failure leaves it empty.
                        cache.removeAll();
                    }
                    try (IgniteDataStreamer stmr = ignite.dataStreamer(cacheName)) {

                        if (sql == null) {
                            MetaClasses.getInstance(cls).createExtractor(connection).extractAll(stmr);
                        } else {
                            MetaClasses.getInstance(cls).createExtractor(connection, sql).extractAll(stmr);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });

        LOGGER.info(String.format("Metamodel has been loaded successfully, scheme is %s", mScheme));
    }

    /**
     * Проверяет входные параметры загрузки.
     *
     * @param scheme     наименование схемы.
     * @param connection объект соединения для экстрактора
     */
    private void checkLoadParametrs(String scheme, Connection connection) {
        // Connection is checked first, so when both arguments are null the message is about the
        // connection.
        if (connection == null) {
            throw new IllegalArgumentException("connection is null");
        }
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
    }

    /**
     * Формирует список строковых SQL-литералов для условия IN.
     *
     * @param ids идентификаторы
     * @return литералы через запятую
     */
    private static String toSqlLiteralList(List<String> ids) {
        // Each id is quoted and any single quote inside it is doubled, so A'B becomes 'A''B'. An
        // empty list gives an empty string, and the callers guard against that before they build
        // an IN clause.
        return ids.stream()
                .map(id -> "'" + id.toString().replace("'", "''") + "'")
                .collect(Collectors.joining(", "));
    }
}
