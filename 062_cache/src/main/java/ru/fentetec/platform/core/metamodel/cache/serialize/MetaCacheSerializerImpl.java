/*
 * Moves a scheme's metamodel between Ignite caches and gzip-compressed Java serialization files.
 * Writing gathers each selected metamodel class's cache into one map from table name to a HashMap
 * of keys and rows, then writes that map as a single object. Reading accepts a file, a directory
 * of .gz files, a classpath resource or a stream, and decodes the same map through an
 * ObjectInputStream that filters classes by name. Each table is then put into the cache of that
 * name, in parallel on a work-stealing pool that is awaited for up to five minutes. Segment loads
 * then run MetaCacheDeduplicator over the loaded map, and a non-null updatedViews list switches
 * file loads to a selective merge.
 */
package ru.fentetec.platform.core.metamodel.cache.serialize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.IMetaObjectUpdatedViews;
import ru.fentetec.platform.core.metamodel.cache.MetaClasses;
import ru.fentetec.platform.core.metamodel.cache.load.MetaCacheLoaderImpl;
import ru.fentetec.platform.core.metamodel.cache.logging.LogManager;
import ru.fentetec.platform.core.metamodel.cache.logging.Logger;

public class MetaCacheSerializerImpl<K, V> implements IMetaCacheSerializer {

    /**
     * Tables with at least this many rows are put one row at a time rather than in a single
     * putAll. For example, 299,999 rows go in one putAll call, while 300,000 rows are put
     * individually.
     */
    private static final int WARNING_MAX_TABLE_SIZE = 300_000;
    /**
     * Loading waits at most this long for the put tasks, and fails if puts are still running.
     */
    private static final long THREADS_TIMEOUT_MINUTES = 5;
    /**
     * Name of the classpath resource read by deserializeLocal.
     */
    private static final String METAMODEL_LOCAL_FILENAME = "metamodel-local.gz";

    private static final Logger LOGGER = LogManager.getLogger(MetaCacheSerializerImpl.class);

    private Ignite ignite;

    /**
     * A null value sends file loads down the plain path in loadCache. A non-null list sends them
     * to deserializeUpdatedViews, where it is checked to skip rows whose criteria id it contains.
     */
    private final List<String> updatedViews;

    public MetaCacheSerializerImpl(Ignite ignite) {
        this.ignite = ignite;
        updatedViews = null;
    }

    public MetaCacheSerializerImpl(Ignite ignite, List<String> updatedViews) {
        this.ignite = ignite;
        this.updatedViews = updatedViews;
    }

    @Override
    public void serialize(String scheme, String metamodelPath) {
        serialize(scheme, metamodelPath, MetaClasses::toExport);
    }

    @Override
    public void serializeLocal(String scheme, String metamodelPath) {
        serialize(scheme, metamodelPath, MetaClasses::toExportLocal);
    }

    /**
     * The predicate picks which metamodel classes are exported: MetaClasses::toExport for
     * serialize, MetaClasses::toExportLocal for serializeLocal.
     */
    private void serialize(String scheme, String metamodelPath, Predicate<Class<? extends IMetaObject>> predicate){

        if (metamodelPath == null) {
            throw new IllegalArgumentException("cache path is null");
        }

        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        // Caches are looked up under the upper-cased scheme; the scheme as given is used only to
        // build schemeCacheName for the table-name lookup.
        final String mScheme = scheme.toUpperCase();

        final Map<String, HashMap<K, V>> all = new HashMap<>();
        for (Class<? extends IMetaObject> clazz : MetaClasses.getMetaClassesStream().
                filter(predicate).
                collect(Collectors.toList())) {

            final HashMap<K, V> element = new HashMap<>();
            final String schemeCacheName = MetaClasses.getCacheName(scheme, clazz);
            final String mSchemeCacheName = MetaClasses.getCacheName(mScheme, clazz);
            final IgniteCache<Object, Object> cache = ignite.cache(mSchemeCacheName);
            // A class whose cache is absent under the upper-cased scheme aborts the whole export
            // before anything is written.
            if(cache == null) {
                throw new IllegalArgumentException("Указанная схема не найдена");
            }
            // Copies every entry into a plain HashMap so the result can go through Java
            // serialization; every key and value must itself be Serializable, or writeObject
            // fails.
            cache.forEach(e -> element.put((K) e.getKey(), (V) e.getValue()));
            all.put(MetaClasses.getTableName(mScheme, schemeCacheName), element);
        }

        // Overwrites the target file. The map passes through object, then gzip, then file streams,
        // and every reader here unwraps them in the reverse order.
        try (ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(metamodelPath)))) {
            os.writeObject(all);
        } catch (Exception e) {
            // Any write failure, including a row that cannot be serialized, surfaces as an
            // unchecked exception that names the path.
            throw new RuntimeException("Error in serializing model " + metamodelPath, e);
        }
    }

    @Override
    public void deserialize(String scheme, String metamodelPath) {
        deserializeFile(scheme, metamodelPath, MetaModelType.ALL);
        LOGGER.info(String.format("Metamodel has been loaded successfully from %s, scheme is %s", metamodelPath, scheme));
    }

    public void deserializeSegment(String scheme, String metamodelPath) {
        deserializeFile(scheme, metamodelPath, MetaModelType.SEGMENT);
        LOGGER.info(String.format("Metamodel segment has been loaded successfully from %s, scheme is %s", metamodelPath, scheme));
    }

    public void deserializeSegment(String scheme, InputStream is, String metamodelName) {
        deserializeInputStream(scheme, is, metamodelName, MetaModelType.SEGMENT);
        LOGGER.info(String.format("Metamodel segment has been loaded successfully from %s, scheme is %s", metamodelName, scheme));
    }

    @Override
    public void deserializeLocal(String scheme) {
        // getResourceAsStream returns null when the resource is missing, and
        // deserializeInputStream turns that into a RuntimeException.
        final InputStream is = MetaCacheLoaderImpl.class.getClassLoader().getResourceAsStream(METAMODEL_LOCAL_FILENAME);
        deserializeInputStream(scheme, is, METAMODEL_LOCAL_FILENAME, MetaModelType.ALL);
    }

    private void deserializeInputStream(String scheme, InputStream is, String metamodelName, MetaModelType metamodel) {
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }

        if (is == null) {
            throw new RuntimeException("Error in deserializing " + metamodelName);
        }

        final String mScheme = scheme.toUpperCase();

        Map<String, HashMap<K, V>> all = null;
        // Listing the caller's stream as a resource closes it once reading ends, whether reading
        // succeeds or fails.
        try (InputStream input = is; ObjectInputStream in = openObjectStream(new GZIPInputStream(input))) {
            all = (Map<String, HashMap<K, V>>) in.readObject();
        } catch (Exception e) {
            throw new RuntimeException("Error in deserializing " + metamodelName, e);
        }

        // Stream loads always use this plain path, even when updatedViews is set.
        deserialize(mScheme, all, metamodel);
    }

    private void deserializeFile(String scheme, String metamodelPath, MetaModelType metamodel) {
        if (metamodelPath == null) {
            throw new IllegalArgumentException("cache path is null");
        }

        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }

        final String mScheme = scheme.toUpperCase();
        boolean loadImportsMetamodel = false;
        // For a directory, this collects the names of files ending in .gz; for anything that is
        // not a directory it returns null.
        String[] gzFiles = getFileListByRegex(metamodelPath, "^(.+?)\\.gz$");

        if(gzFiles != null && gzFiles.length > 0) {
            loadImportsMetamodel = true;
            // A directory that holds .gz files is always loaded as segments, whatever type was
            // requested, so no cache is cleared and deduplication follows each file.
            metamodel = MetaModelType.SEGMENT;
        }

        // A missing path with no .gz files only logs a warning and returns, so nothing is loaded
        // and no exception is raised.
        if (!Files.exists(Paths.get(metamodelPath), LinkOption.NOFOLLOW_LINKS) && !loadImportsMetamodel) {
            LOGGER.warn(String.format("Metamodel not found in %s", metamodelPath));
            return;
        }

        if(loadImportsMetamodel) {
            for(String gzFile : gzFiles) {
                // Files load one after another in the order File.list returns them, and that order
                // is not specified.
                loadCache(metamodelPath + "/" + gzFile, mScheme, metamodel);
            }
        }
        else {
            loadCache(metamodelPath, mScheme, metamodel);
        }
    }

    private void loadCache(String metamodelPath, String mScheme, MetaModelType metamodel) {
        Map<String, HashMap<K, V>> all = new HashMap<>();
        try (FileInputStream fileIn = new FileInputStream(metamodelPath);
                ObjectInputStream in = openObjectStream(new GZIPInputStream(fileIn))) {
            all = (Map<String, HashMap<K, V>>) in.readObject();
        } catch (Exception e) {
            throw new RuntimeException("Error in deserializing model " + metamodelPath, e);
        }

        // Whether updatedViews is set decides the route here; the metamodel type is only used on
        // the plain path.
        if(updatedViews != null) {
            deserializeUpdatedViews(mScheme, all);
        } else {
            deserialize(mScheme, all, metamodel);
        }
    }

    private static ObjectInputStream openObjectStream(InputStream is) throws IOException {
        // resolveClass checks every class named in the stream before it is loaded; a refused name
        // throws InvalidClassException, which the callers wrap in a RuntimeException.
        return new ObjectInputStream(is) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isAllowedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in metamodel");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private static boolean isAllowedClass(String className) {
        String name = className;
        if (name.startsWith("[")) {
            while (name.startsWith("[")) {
                name = name.substring(1);
            }
            if (name.length() == 1) {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        final int dot = name.lastIndexOf('.');
        // pkg is everything before the last dot, and java.lang must match exactly:
        // java.lang.String passes but java.lang.reflect.Proxy does not. The java.util, java.math,
        // java.sql and java.time prefixes also admit their sub-packages.
        final String pkg = dot < 0 ? "" : name.substring(0, dot);
        return name.startsWith("ru.fentetec.platform.")
                || pkg.equals("java.lang")
                || name.startsWith("java.util.")
                || name.startsWith("java.math.")
                || name.startsWith("java.sql.")
                || name.startsWith("java.time.");
    }

    private static String[] getFileListByRegex(String dir, final String regex) {
        final File file = new File(dir);
        if(!file.isDirectory()) {
            return null;
        }
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.matches(regex);
            }
        };
        return file.list(filter);
    }

    private void deserialize(String scheme, Map<String, HashMap<K, V>> all, MetaModelType metamodel) {
        // A fresh pool for each call; shutdown below lets the queued tasks finish, and
        // awaitTermination blocks until they do or five minutes pass.
        ExecutorService executorService = Executors.newWorkStealingPool();
        all.entrySet().stream().forEach(table -> {
            String tableName = table.getKey();
            HashMap<K, V> rows = table.getValue();
            IgniteCache<K,V> cache = ignite.cache(MetaClasses.getCacheName(scheme, tableName));
            // Tables with no cache of that name in this scheme are skipped without any message.
            if(cache != null) {
                if(metamodel == MetaModelType.ALL) {
                    // removeAll runs on the calling thread before the table's put task is queued,
                    // so a full load replaces the cache contents instead of merging into them.
                    cache.removeAll();
                }
                if(rows.size() < WARNING_MAX_TABLE_SIZE) {
                    executorService.execute(()->{
                        cache.putAll(rows);
                    });
                }
                else {
                    executorService.execute(()->rows.forEach(cache::put));
                }
            }
        });
        executorService.shutdown();
        try {
            // On timeout this throws while puts may still be running; the pool is already shut
            // down, so no new tasks start.
            if (!executorService.awaitTermination(THREADS_TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                throw new RuntimeException("Timeout in storing metamodel for scheme " + scheme);
            }
        } catch (InterruptedException e) {
            // An interrupt restores the thread's interrupt flag and aborts the load.
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted while deserializing model", e);
        }

        // Deduplication starts only after every put has finished, and works over the same map that
        // was just loaded.
        if(metamodel == MetaModelType.SEGMENT) {
            final MetaCacheDeduplicator<K,V> deduplicator = new MetaCacheDeduplicator<>(ignite, scheme);
            deduplicator.deduplicate(all);
        }
    }

    private void deserializeUpdatedViews(String scheme, Map<String, HashMap<K, V>> all) {
        ExecutorService executorService = Executors.newWorkStealingPool();
        // Empty tables and tables not in IMetaObjectUpdatedViews.TABLES are skipped. Nothing is
        // cleared first, so incoming rows are merged over existing ones.
        all.entrySet().stream().filter(table -> !table.getValue().isEmpty()).forEach(table -> {
            String tableName = table.getKey();
            LOGGER.debug("deserializeMergedMetamodel: " + tableName);
            if(IMetaObjectUpdatedViews.TABLES.contains(tableName)) {
                HashMap<K, V> rows = table.getValue();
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

    private void putCacheUpdatedViews(ExecutorService executorService, String tableName, HashMap<K, V> rows, IgniteCache<K, V> cache) {
        if(cache == null) {
            return;
        }
        if(IMetaObjectUpdatedViews.TABLES_CONDITION.contains(tableName)) {
            executorService.execute(()->rows.forEach((key, value) -> {
                // A row is put when its criteria id is null or not in updatedViews. For example,
                // with updatedViews ["A"], a row with id "A" is left out, while rows with "B" or
                // null go in. Values in these tables must implement IMetaObjectUpdatedViews, or
                // the cast fails.
                if (((IMetaObjectUpdatedViews) value).getCriteriaId() == null || !updatedViews.contains(((IMetaObjectUpdatedViews) value).getCriteriaId())) {
                    cache.put(key, value);
                    LOGGER.debug("deserializeMergedMetamodel: " + key.toString());
                }
            }));
        }
        else {
            // Tables without the criteria condition follow the same size rule as a full load, but
            // without clearing first.
            if(rows.size() < WARNING_MAX_TABLE_SIZE) {
                executorService.execute(()-> cache.putAll(rows));
            }
            else {
                executorService.execute(()-> rows.forEach(cache::put));
            }
            LOGGER.debug("deserializeMergedMetamodel: all");
        }
    }

    /**
     * ALL clears each target cache before filling it; SEGMENT merges into existing contents and
     * then deduplicates.
     */
    private enum MetaModelType {
        ALL, SEGMENT
    }
}
