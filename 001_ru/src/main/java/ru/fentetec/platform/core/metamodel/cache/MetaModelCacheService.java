/*
 * Starts an embedded Ignite node and fills its caches with metamodel data for a scheme. run builds
 * the configuration, sets Ignite system properties, starts and activates the node and can load
 * public data. The createCache, loadCache and export methods then create the scheme's caches
 * through MetaCacheLoaderImpl, move metamodel files in or out through MetaCacheSerializerImpl and
 * load segments found with ServiceLoader. The Ignite instance is a static field shared by all
 * service objects, and methods that read it directly need run to have set it first. With
 * persistence on and caches already present, several loads are skipped. main parses the command
 * line and calls run, then createCache.
 */
package ru.fentetec.platform.core.metamodel.cache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.ServiceLoader;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteException;
import org.apache.ignite.Ignition;
import org.apache.ignite.cluster.ClusterState;
import org.apache.ignite.configuration.IgniteConfiguration;

import ru.fentetec.platform.core.metamodel.cache.load.MetaCacheLoaderImpl;
import ru.fentetec.platform.core.metamodel.cache.logging.LogManager;
import ru.fentetec.platform.core.metamodel.cache.logging.Logger;
import ru.fentetec.platform.core.metamodel.cache.serialize.MetaCacheSerializerImpl;
import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

public class MetaModelCacheService implements Runnable {

    private static final Logger LOGGER = LogManager.getLogger(MetaModelCacheService.class);

    private static final String TABLE_MAX_SIZE = "100000";
    private static final String MAX_INDEX_PAYLOAD_SIZE = "16";
    private static final String UPDATE_NOTIFIER = "false";

    private static final String DBI_CONVERT_ID_SQL = "DBI_convert_ID.sql";

    /**
     * Shared by every instance; set by run, or looked up by node name in getIgnite.
     */
    private static Ignite ignite;

    private String workingPath;

    private boolean persistenceEnabled;

    /**
     * Defaults to true. It decides whether run loads public data, is passed on to the loader's
     * initialize, and lets the persistent-mode guards go ahead with a load.
     */
    private boolean initialize = true;

    public MetaModelCacheService(String workingPath, boolean persistenceEnabled) {
        this.workingPath = workingPath;
        this.persistenceEnabled = persistenceEnabled;
    }

    public MetaModelCacheService() {
        this(null, false);
    }

    /**
     * Falls back to the already-started node registered under this name when run has not set the
     * field in this class.
     */
    private Ignite getIgnite() {
        if (MetaModelCacheService.ignite == null) {
            MetaModelCacheService.ignite = Ignition.ignite("CORE-METAMODEL-NODE");
        }
        return MetaModelCacheService.ignite;
    }

    private static void usage(PrintStream ps) {
        ps.println("Options:");
        ps.println("  -s <scheme>                       Scheme");
        ps.println("  -w <working path (Optional)>      Ignite working directory");
        ps.println("  -m <metamodel path (Optional)>    Metamodel directory");
    }

    public static void main(String[] args) throws Exception {
        String workingDir = null, scheme = null, metamodelPath = null;
        // Every option takes a value, so an option in last place fails here before the switch: for
        // "-s x -w", index 2 is the last one and the usage text is printed.
        for (int i = 0; i < args.length; i++) {
            if (i == (args.length - 1)) {
                System.err.println("Error: missing argument for " + args[i]);
                usage(System.err); // wrong number of arguments
                return;
            }
            switch (args[i]) {
                case "-s":
                    i++;
                    scheme = args[i];
                    break;
                case "-w":
                    i++;
                    workingDir = args[i];
                    break;
                case "-m":
                    i++;
                    metamodelPath = args[i];
                    break;
                default:
                    usage(System.err); // unknown option
                    return;
            }
        }
        if (scheme == null) {
            usage(System.err); // scheme is required
            return;
        }
        // The command line always runs without persistence; the metamodel is loaded only when -m
        // gives a non-empty path.
        MetaModelCacheService service = new MetaModelCacheService(workingDir, false);
        service.run();
        if (metamodelPath != null && !metamodelPath.isEmpty()) {
            service.createCache(scheme, metamodelPath);
        }
    }

    public void run() {
        try {
            IgniteConfiguration cfg = MetaIgniteConfiguration.createConfiguration(workingPath, persistenceEnabled);
            // The properties are set before the node starts.
            System.setProperty("IGNITE_SQL_MERGE_TABLE_MAX_SIZE", MetaModelCacheService.TABLE_MAX_SIZE);
            System.setProperty("IGNITE_UPDATE_NOTIFIER", MetaModelCacheService.UPDATE_NOTIFIER);
            System.setProperty("IGNITE_MAX_INDEX_PAYLOAD_SIZE", MetaModelCacheService.MAX_INDEX_PAYLOAD_SIZE);
            MetaModelCacheService.ignite = Ignition.start(cfg);
            // Activates the cluster explicitly; with native persistence an Ignite cluster starts
            // inactive.
            MetaModelCacheService.ignite.cluster().state(ClusterState.ACTIVE);
            if (initialize) {
                loadPublic();
            }
            String wp = this.workingPath;
            if (wp == null || wp.isEmpty()) {
                wp = MetaModelCacheService.ignite.configuration().getWorkDirectory();
            }
            LOGGER.info(String.format("Ignite started in working path: %s", wp));
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            this.stop();
            throw new IgniteException(e);
        }
    }
    
    public void loadPublic() {
        new MetaCacheLoaderImpl<>(ignite).loadPublic();
    }

    public boolean cacheExists() {
        // Reads the static field directly, unlike getIgnite, so run must already have set it.
        return MetaModelCacheService.ignite.cache(MetaCacheLoaderImpl.getCallableCache()) != null;
    }

    public void createCache(String scheme) {
        new MetaCacheLoaderImpl<>(this.getIgnite()).initialize(scheme, initialize);
    }

    public void createCache(String scheme, Connection connection) {
        this.createCache(scheme);
        new MetaCacheLoaderImpl<>(this.getIgnite()).load(scheme, connection);
    }

    public void createCache(String scheme, String exceptViewsPath, Connection connection) {
        List<String> exceptView;
        // Each line of the file is one view name; a read failure is rethrown unchecked before any
        // cache is created.
        try (Stream<String> lines = Files.lines(Paths.get(exceptViewsPath))) {
            exceptView = lines.collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        this.createCache(scheme);
        new MetaCacheLoaderImpl<>(this.getIgnite()).loadWithoutExcepted(scheme, connection, exceptView);

    }

    /**
     * Order: create the caches, deserialize the metamodel from the path, load the segments, then
     * deserialize segment data from the same path, which loads the segments again inside
     * loadCache.
     */
    public void createCache(String scheme, String metamodelPath) {
        if (isPersistenceEnabled()) {
            if (!initialize) {
                // if persistence is enabled do nothing except with initial loading
                return;
            }
        }
        createCache(scheme);
        new MetaCacheSerializerImpl<>(this.getIgnite()).deserialize(scheme, metamodelPath);
        loadSegments(scheme);
        loadCache(scheme, metamodelPath);
    }

    public void loadLocal(String scheme) {
        new MetaCacheSerializerImpl<>(this.getIgnite()).deserializeLocal(scheme);
        loadSegments(scheme);
    }

    public void loadCache(String scheme, String metamodelPath) {
        new MetaCacheSerializerImpl<>(this.getIgnite()).deserializeSegment(scheme, metamodelPath);
        loadSegments(scheme);
    }

    public void loadCache(String scheme, InputStream is, String metamodelName) {
        new MetaCacheSerializerImpl<>(this.getIgnite()).deserializeSegment(scheme, is, metamodelName);
    }

    /**
     * Skipped whenever persistence counts as on, whatever the initialize flag says.
     */
    public void loadMetaModelSegment(String scheme, InputStream is, String metamodelName) {
        if (isPersistenceEnabled()) {
            // if persistence is enabled do nothing
            return;
        }

        loadCache(scheme, is, metamodelName);
    }

    public void destroyCache(String scheme) {
        new MetaCacheLoaderImpl<>(this.getIgnite()).clear(scheme);
    }

    /**
     * Loads the scheme from the database, writes it to files, then rewrites IDs with the bundled
     * SQL script.
     */
    public void exportCache(String scheme, Connection connection, String metamodelPath) {
        this.createCache(scheme, connection);
        new MetaCacheSerializerImpl<>(this.getIgnite()).serialize(scheme, metamodelPath);
        this.convertIDs(scheme);
    }

    public void exportCache(String scheme, String metamodelPath) {
        new MetaCacheSerializerImpl<>(this.getIgnite()).serialize(scheme, metamodelPath);
    }

    public void exportLocalCache(String scheme, Connection connection, String metamodelPath) {
        MetaCacheLoaderImpl mcl = new MetaCacheLoaderImpl<>(this.getIgnite());
        // Initializes with the flag set to false and fills only local data before serializing it.
        mcl.initialize(scheme, false);
        mcl.loadLocal(scheme, connection);
        new MetaCacheSerializerImpl<>(this.getIgnite()).serializeLocal(scheme, metamodelPath);

    }

    public void stop() {
        try {
            // The true argument cancels running jobs; stop errors are only logged.
            Ignition.stopAll(true);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
        }
    }

    private boolean isPersistenceEnabled() {
        // Persistence counts as on only when it is enabled and the node already has caches, that
        // is, when data survived an earlier start.
        return persistenceEnabled && !MetaModelCacheService.ignite.cacheNames().isEmpty();
    }

    public void setInitialize(boolean initialize) {
        this.initialize = initialize;
    }

    /**
     * Reads the SQL resource and splits it on runs of 50 dashes. Statements run through the Ignite
     * thin JDBC driver on the local port, with the scheme as the database. The piece before the
     * first separator is skipped: "head ---- A ---- B" gives three pieces, and only A and B run.
     */
    private void convertIDs(String scheme) {
        long startTime = System.currentTimeMillis();
        LOGGER.info("ID conversation started.");
        String script = null;
        try (
                InputStream is = MetaCacheLoaderImpl.class.getClassLoader().getResourceAsStream(DBI_CONVERT_ID_SQL)) {
            // A missing resource throws an unchecked exception, which the IOException handler
            // below does not catch.
            if (is == null) {
                throw new RuntimeException("Error in reading file " + DBI_CONVERT_ID_SQL);
            }
            try (InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader reader = new BufferedReader(isr)) {
                script = reader.lines().collect(Collectors.joining(System.lineSeparator()));
            }
        } catch (IOException e){
            LOGGER.error(e.getMessage());
        }
        // If reading failed with an IOException, script stays null, so conversion is skipped but
        // the time is still logged.
        if (script != null) {
            try (
                    Connection igniteConn = DriverManager.getConnection("jdbc:ignite:thin://127.0.0.1:65482/" + scheme)) {
                String[] sqlStatements = script.split("[-]{50}");
                for (int i = 1; i < sqlStatements.length; i++) {
                    // Each statement fails on its own: the error is logged with its index and the
                    // loop goes on.
                    try (PreparedStatement prepareStatement = igniteConn.prepareStatement(sqlStatements[i])) {
                        prepareStatement.execute();
                    } catch (SQLException e) {
                        LOGGER.error("Error in executing ID converter sql #" + i);
                        LOGGER.error(e.getMessage());
                    }
                }
            } catch (SQLException e) {
                LOGGER.error(e.getMessage());
            }
        }
        LOGGER.info(String.format("ID conversation ended, total time: %s seconds", (System.currentTimeMillis() - startTime) / 1000));
    }

    private void loadSegments(String scheme) {
        // The comparator is reversed, so higher priority comes out first: suppliers with
        // priorities 10 and 5 are handled 10 first.
        Queue<MetaModelSegmentSupplier> queue = new PriorityQueue<>((x, y) -> Integer.compare(y.getPriority(), x.getPriority()));
        ServiceLoader<MetaModelSegmentSupplier> suppliers = ServiceLoader.load(MetaModelSegmentSupplier.class);
        suppliers.forEach(queue::add);
        MetaModelSegmentSupplier supplier;
        while ((supplier = queue.poll()) != null) {
            try {
                MetaModelSegmentSupplier.MetaModelSegmentInformation info = supplier.get();
                loadMetaModelSegment(scheme, info.getIs(), info.getName());
                // doWork runs after loadMetaModelSegment returns, even when that call skipped
                // loading in persistence mode.
                supplier.doWork();
                LOGGER.info("Loaded metamodel segment '" + info.getName() + "'");
            } catch (Exception ignore) {
                LOGGER.error(ignore.getMessage());
            }
        }
    }

    public void createCache(String scheme, Connection connection, String metamodelPath, String updatedViewsPath) {
        if (isPersistenceEnabled()) {
            if (!initialize) {
                // if persistence is enabled do nothing except with initial loading
                return;
            }
        }
        List<String> updatedViews;
        // The file lists the changed view names, one per line; both the database load and the
        // deserializer below work only with these names.
        try (Stream<String> lines = Files.lines(Paths.get(updatedViewsPath))) {
            updatedViews = lines.collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // создаем кеш, типы и таблицы
        MetaCacheLoaderImpl loader = new MetaCacheLoaderImpl<>(this.getIgnite());
        loader.initialize(scheme, false);
        loader.load(scheme, connection, updatedViews);

        // заполняем кеш данными из мета файлов
        MetaCacheSerializerImpl<?, ?> serializer = new MetaCacheSerializerImpl<>(this.getIgnite(), updatedViews);
        serializer.deserialize(scheme, metamodelPath);

    }
}
