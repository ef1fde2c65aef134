/*
 * Copies metamodel caches between Ignite and gzip-compressed, Java-serialized files. Serializing
 * reads every cache of the selected meta classes for a scheme into one map keyed by table name,
 * with each value holding that cache's entries, and writes the map as a single object.
 * Deserializing reads such a map from a file, a directory of .gz files, a classpath resource or a
 * given stream. It then either clears and refills caches (whole model), runs the rows through
 * MetaCacheDeduplicator and adds them (segment), or, when an updated-views list was supplied,
 * writes only the tables named in IMetaObjectUpdatedViews. Writes run as tasks on a work-stealing
 * pool that the calling thread waits on for up to five minutes.
 */
package ru.fentetec.platform.core.metamodel.cache.serialize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.binary.BinaryObject;
import org.apache.ignite.binary.BinaryObjectBuilder;
import org.apache.ignite.cache.query.annotations.QuerySqlField;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.IMetaObjectUpdatedViews;
import ru.fentetec.platform.core.metamodel.cache.MetaClasses;
import ru.fentetec.platform.core.metamodel.cache.load.MetaCacheLoaderImpl;
import ru.fentetec.platform.core.metamodel.cache.logging.LogManager;
import ru.fentetec.platform.core.metamodel.cache.logging.Logger;

/**
 * K and V are never checked: cache keys, values and deserialized maps are cast to them without
 * verification.
 */
public class MetaCacheSerializerImpl<K, V> implements IMetaCacheSerializer {

    /**
     * Row count at or above which putCacheUpdatedViews stores a table entry by entry instead of
     * with a single putAll.
     */
    private static final int WARNING_MAX_TABLE_SIZE = 300_000;
    /**
     * Longest wait for each deserialize call's pool tasks; running over it throws, though tasks
     * already submitted keep running after shutdown.
     */
    private static final long THREADS_TIMEOUT_MINUTES = 5L;
    /**
     * Classpath resource name read by deserializeLocal.
     */
    private static final String METAMODEL_LOCAL_FILENAME = "metamodel-local.gz";
    private static final Logger LOGGER = LogManager.getLogger(MetaCacheSerializerImpl.class);

    private Ignite ignite;
    /**
     * Null when built with the one-argument constructor; when non-null, loadCache takes the
     * updated-views path and criteria ids are compared against these entries.
     */
    private final List<String> updatedViews;

    public MetaCacheSerializerImpl(Ignite ignite) {
        this.ignite = ignite;
        this.updatedViews = null;
    }

    public MetaCacheSerializerImpl(Ignite ignite, List<String> updatedViews) {
        this.ignite = ignite;
        this.updatedViews = updatedViews;
    }

    @SuppressWarnings("PMD.AvoidDeeplyNestedIfStmts")
    @Override
    public void serialize(String scheme, String metamodelPath) {
        // The predicate chooses which meta classes are exported.
        serialize(scheme, metamodelPath, MetaClasses::toExport);
    }

    @Override
    public void serializeLocal(String scheme, String metamodelPath) {
        serialize(scheme, metamodelPath, MetaClasses::toExportLocal);
    }

    /**
     * Caches are looked up under the uppercased scheme, while the table key is built from the
     * cache name in the original case. A missing cache for any class throws before the output file
     * is opened, so no file is created.
     */
    private void serialize(String scheme, String metamodelPath, Predicate<Class<? extends IMetaObject>> predicate) {
        if (metamodelPath == null) {
            throw new IllegalArgumentException("cache path is null");
        }
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        String mScheme = scheme.toUpperCase();
        Map<String, HashMap<K, V>> all = new HashMap<>();

        for (Class<? extends IMetaObject> clazz : MetaClasses.getMetaClassesStream()
                .filter(predicate)
                .collect(Collectors.toList())) {
            HashMap<K, V> element = new HashMap<>();
            String schemeCacheName = MetaClasses.getCacheName(scheme, clazz);
            String mSchemeCacheName = MetaClasses.getCacheName(mScheme, clazz);
            IgniteCache<Object, Object> cache = ignite.cache(mSchemeCacheName);
            if (cache == null) {
                throw new IllegalArgumentException("Указанная схема не найдена");
            }
            // The whole scheme is held in memory before anything is written.
            cache.forEach(entry -> element.put((K) entry.getKey(), (V) entry.getValue()));
            all.put(MetaClasses.getTableName(mScheme, schemeCacheName), element);
        }

        // Any existing file at the path is overwritten, and every failure is wrapped in a
        // RuntimeException.
        try (ObjectOutputStream os = new ObjectOutputStream(
                new GZIPOutputStream(new FileOutputStream(metamodelPath)))) {
            os.writeObject(all);
        } catch (Exception e) {
            throw new RuntimeException("Error in serializing model " + metamodelPath, e);
        }
    }


    @Override
    public void deserialize(String scheme, String metamodelPath) {
        // ALL clears each matching cache before loading, unless the path turns out to be a
        // directory of .gz files.
        deserializeFile(scheme, metamodelPath, MetaModelType.ALL);
        LOGGER.info(String.format("Metamodel has been loaded successfully from %s, scheme is %s",
                metamodelPath, scheme));
    }

    public void deserializeSegment(String scheme, String metamodelPath) {
        deserializeFile(scheme, metamodelPath, MetaModelType.SEGMENT);
        LOGGER.info(String.format("Metamodel segment has been loaded successfully from %s, scheme is %s",
                metamodelPath, scheme));
    }

    /**
     * The stream is closed by deserializeInputStream, whether or not reading succeeds.
     */
    public void deserializeSegment(String scheme, InputStream is, String metamodelName) {
        deserializeInputStream(scheme, is, metamodelName, MetaModelType.SEGMENT);
        LOGGER.info(String.format("Metamodel segment has been loaded successfully from %s, scheme is %s",
                metamodelName, scheme));
    }

    @Override
    public void deserializeLocal(String scheme) {
        // The resource is looked up through MetaCacheLoaderImpl's class loader. A missing resource
        // gives null, which deserializeInputStream turns into a RuntimeException.
        InputStream is = MetaCacheLoaderImpl.class.getClassLoader().getResourceAsStream(METAMODEL_LOCAL_FILENAME);
        deserializeInputStream(scheme, is, METAMODEL_LOCAL_FILENAME, MetaModelType.ALL);
    }

    @SuppressWarnings("unchecked")
    private void deserializeInputStream(String scheme, InputStream is, String metamodelName, MetaModelType metamodel) {
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        if (is == null) {
            throw new RuntimeException("Error in deserializing " + metamodelName);
        }
        String mScheme = scheme.toUpperCase();
        Map<String, HashMap<K, V>> all;
        // The caller's stream is listed as a resource so it is closed even when decompression or
        // reading fails.
        try (InputStream input = is; ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(input))) {
            all = (Map<String, HashMap<K, V>>) in.readObject();
        } catch (Exception e) {
            throw new RuntimeException("Error in deserializing " + metamodelName, e);
        }

        // Unlike loadCache, this path never consults updatedViews.
        deserialize(mScheme, all, metamodel);
    }

    private void deserializeFile(String scheme, String metamodelPath, MetaModelType metamodel) {
        if (metamodelPath == null) {
            throw new IllegalArgumentException("cache path is null");
        }
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        String mScheme = scheme.toUpperCase();

        // A directory of .gz files is loaded file by file as segments
        boolean loadImportsMetamodel = false;
        // The pattern needs at least one character before ".gz". The result is null when the path
        // is not a directory.
        String[] gzFiles = getFileListByRegex(metamodelPath, "^(.+?)\\.gz$");
        if (gzFiles != null && gzFiles.length > 0) {
            loadImportsMetamodel = true;
            // A directory overrides the requested type: deserialize on a directory holding a.gz
            // and b.gz loads each file as a segment, so no cache is cleared.
            metamodel = MetaModelType.SEGMENT;
        }

        // A missing path is only logged. An existing path with no matching .gz files is opened as
        // a single file.
        if (!Files.exists(Paths.get(metamodelPath), LinkOption.NOFOLLOW_LINKS) && !loadImportsMetamodel) {
            LOGGER.warn(String.format("Metamodel not found in %s", metamodelPath));
            return;
        }

        if (loadImportsMetamodel) {
            for (String gzFile : gzFiles) {
                // Files are loaded in the order File.list returns them, and each file is fully
                // stored before the next is read.
                loadCache(metamodelPath + "/" + gzFile, mScheme, metamodel);
            }
        } else {
            loadCache(metamodelPath, mScheme, metamodel);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadCache(String metamodelPath, String mScheme, MetaModelType metamodel) {
        Map<String, HashMap<K, V>> all = new HashMap<>();
        try (FileInputStream fileIn = new FileInputStream(metamodelPath);
                ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(fileIn))) {
            all = (Map<String, HashMap<K, V>>) in.readObject();
        } catch (Exception e) {
            throw new RuntimeException("Error in deserializing model " + metamodelPath, e);
        }

        // With updatedViews set, the requested MetaModelType is ignored.
        if (updatedViews != null) {
            deserializeUpdatedViews(mScheme, all);
        } else {
            deserialize(mScheme, all, metamodel);
        }
    }

    /**
     * Returns null for a non-directory and an empty array for a directory with no matches;
     * File.list itself may also return null.
     */
    private static String[] getFileListByRegex(String dir, final String regex) {
        File file = new File(dir);
        if (!file.isDirectory()) {
            return null;
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.matches(regex);
            }
        };
        return file.list(filter);
    }

    private void deserialize(String scheme, Map<String, HashMap<K, V>> all, MetaModelType metamodel) {
        MetaCacheDeduplicator<K, V> deduplicator = new MetaCacheDeduplicator<>(ignite, scheme);
        // Store tasks for different tables run concurrently, but removeAll runs on the calling
        // thread before that table's task is submitted.
        ExecutorService executorService = Executors.newWorkStealingPool();

        if (metamodel == MetaModelType.SEGMENT) {
            // Segments pass through the deduplicator against the scheme's existing caches before
            // any row is stored.
            deduplicator.deduplicate(all);
        }

        all.forEach((tableName, rows) -> {
            // Tables with no cache in this scheme are skipped without notice.
            IgniteCache<Object, V> plainCache = ignite.cache(MetaClasses.getCacheName(scheme, tableName));
            if (plainCache == null) {
                return;
            }
            // The binary view lets keys be supplied as BinaryObjects built from the key's
            // annotated fields.
            IgniteCache<BinaryObject, V> cache = plainCache.withKeepBinary();
            if (metamodel == MetaModelType.ALL) {
                // Clearing happens before the empty check, so an empty table in a full model
                // leaves its cache empty.
                cache.removeAll();
            }
            if (rows.isEmpty()) {
                return;
            }

            storeWithBinaryKey(executorService, cache, rows);
        });
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(THREADS_TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                throw new RuntimeException("Timeout in storing metamodel for scheme " + scheme);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting to an unchecked exception.
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted while deserializing model", e);
        }
    }

    private void storeWithBinaryKey(ExecutorService executorService, IgniteCache<BinaryObject, V> cache,
                                                                HashMap<K, V> rows) {
        // One task per table; rows within a table are put one after another.
        executorService.execute(() -> rows.forEach((key, row) -> {

            // Reflection over the key class is repeated for every row.
            Set<Field> fields = getAccessibleAnnotatedFields(key.getClass());
            BinaryObject pk = getBinaryObjectPK(key, fields);
            cache.put(pk, row);
        }));
    }

    /**
     * Only fields declared directly on the class are considered, not inherited ones, and each is
     * made accessible so private fields can be read.
     */
    private Set<Field> getAccessibleAnnotatedFields(Class<?> clazz) {
        Set<Field> fields = new HashSet<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(QuerySqlField.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private BinaryObject getBinaryObjectPK(K key, Set<Field> fields) {
        // The builder uses the key's class name as its type name and gets one field per annotated
        // field, under its Java name; a key with no annotated fields yields a key with no fields.
        BinaryObjectBuilder builder = ignite.binary().builder(key.getClass().getName());
        for (Field field : fields) {
            try {
                builder.setField(field.getName(), field.get(key));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error in building binary ignite pk", e);
            }
        }
        return builder.build();
    }

    /**
     * Only non-empty tables listed in TABLES are written, and nothing is removed from the caches
     * first.
     */
    private void deserializeUpdatedViews(String scheme, Map<String, HashMap<K, V>> all) {
        ExecutorService executorService = Executors.newWorkStealingPool();

        all.entrySet().stream()
                .filter(table -> !table.getValue().isEmpty())
                .forEach(table -> {
                    String tableName = table.getKey();
                    LOGGER.debug("deserializeMergedMetamodel: " + tableName);
                    if (IMetaObjectUpdatedViews.TABLES.contains(tableName)) {
                        HashMap<K, V> rows = table.getValue();
                        // A null cache is passed on and ignored in putCacheUpdatedViews.
                        IgniteCache<K, V> cache = ignite.cache(MetaClasses.getCacheName(scheme, tableName));
                        putCacheUpdatedViews(executorService, tableName, rows, cache);
                    }
                });

        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(THREADS_TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                throw new RuntimeException("Timeout in storing updated views for scheme " + scheme);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted while deserializing updated views", e);
        }
    }
    
    @SuppressWarnings("unchecked")
    private void putCacheUpdatedViews(ExecutorService executorService, String tableName, HashMap<K, V> rows,
                                      IgniteCache<K, V> cache) {
        if (cache == null) {
            return;
        }
        // A row is written only when its criteria id is null or absent from updatedViews. With
        // updatedViews ["A"] and rows whose ids are A, B and null, only the B and null rows are
        // stored. A value that is not an IMetaObjectUpdatedViews throws inside the pool task.
        if (IMetaObjectUpdatedViews.TABLES_CONDITION.contains(tableName)) {
            executorService.execute(() -> rows.forEach((key, value) -> {
                if (((IMetaObjectUpdatedViews) value).getCriteriaId() == null ||
                        !updatedViews.contains(((IMetaObjectUpdatedViews) value).getCriteriaId())) {
                    cache.put(key, value);
                    LOGGER.debug("deserializeMergedMetamodel: " + key.toString());
                }
            }));
        } else {
            // With 299,999 rows the table goes in one putAll; with 300,000 it is put row by row.
            if (rows.size() < WARNING_MAX_TABLE_SIZE) {
                executorService.execute(() -> cache.putAll(rows));
            } else {
                executorService.execute(() -> rows.forEach(cache::put));
            }
            LOGGER.debug("deserializeMergedMetamodel: all");
        }
    }

    /**
     * ALL replaces each cache's contents; SEGMENT adds deduplicated rows to what is already there.
     */
    private enum MetaModelType {
        ALL,
        SEGMENT
    }
}
