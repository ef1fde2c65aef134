/*
 * Each test runs against a PostgreSQL schema that setUp rebuilds with one ENTITIES row and two
 * MESSAGES rows; tearDown drops it again after stopping every Ignite node. One test feeds the two
 * command-line tools incomplete options and checks what they print to stderr. The other loads the
 * schema into Ignite, exports it to a gzip file, checks the file's contents, and then reloads it
 * through the service's main into a fresh work directory.
 */
package ru.fentetec.platform.core.metamodel.cache.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.ignite.Ignition;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.fentetec.platform.core.metamodel.cache.MetaModelCacheService;

/**
 * The metamodel cache tools: a small metamodel in PostgreSQL is loaded into Ignite, exported by
 * ExportMetamodelCache.main into metamodel.gz and read back by MetaModelCacheService.main.
 */
public class ExportMetamodelCacheTest {

    /**
     * The cache names are derived from the upper-cased schema name, as in METACACHE_TEST_MESSAGES
     * checked at the end of exportsAndReloadsMetamodel.
     */
    private static final String SCHEMA = "metacache_test";

    private Connection connection;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // These are JVM-wide properties, so they must be set before any Ignite node starts. They
        // stay set after the test finishes.
        System.setProperty("ru.fentetec.platform.ignite.isolate", "true");
        System.setProperty("ru.fentetec.platform.ignite.data.region.max.size", "1g");
        dir = Files.createTempDirectory("metacache").toFile();
        connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "postgres");
        try (Statement st = connection.createStatement()) {
            // Dropping first clears a schema left behind by an aborted run; without it, create
            // schema would fail.
            st.execute("drop schema if exists " + SCHEMA + " cascade");
            st.execute("create schema " + SCHEMA);
            // search_path applies to this connection only; it makes the unqualified create table
            // and insert statements below land in SCHEMA.
            st.execute("set search_path to " + SCHEMA);
            st.execute("create table entities (id varchar(4000), menu_caption varchar(4000), position numeric)");
            st.execute("create table messages (topic varchar(4000), code varchar(4000), text varchar(4000))");
            st.execute("insert into entities values ('KERNEL', 'Kernel', 1)");
            st.execute("insert into messages values ('DEMO', 'E1', 'Error one'), ('DEMO', 'E2', 'Error two')");
        }
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the nodes before the schema drop frees the named node, so the next test can
        // start it again.
        Ignition.stopAll(true);
        try (Statement st = connection.createStatement()) {
            st.execute("drop schema if exists " + SCHEMA + " cascade");
        }
        connection.close();
    }

    @Test
    public void missingArgumentIsReported() {
        // runCapturingErr returns what was written to stderr. A main that threw instead of
        // printing would fail the test as a RuntimeException.
        assertTrue(runCapturingErr(() -> ExportMetamodelCache.main(new String[] {"-d"})).contains("missing argument for -d"));
        assertTrue(runCapturingErr(() -> MetaModelCacheService.main(new String[] {"-s"})).contains("missing argument for -s"));
        // -s is the one required option of the cache service
        assertTrue(runCapturingErr(() -> MetaModelCacheService.main(new String[] {"-w", dir.getPath()})).contains("-s <scheme>"));
    }

    @SuppressWarnings("unchecked")
    // the class path's segments load too: a load that loops inside Ignite fails here, not after its 5-minute waits
    @Test(timeout = 180000)
    public void exportsAndReloadsMetamodel() throws Exception {
        MetaModelCacheService service = new MetaModelCacheService(new File(dir, "work").getPath(), false);
        service.run();
        // createCache reads the tables of SCHEMA over this open connection, so it needs the rows
        // that setUp inserted.
        service.createCache(SCHEMA, connection);

        ExportMetamodelCache.main(new String[] {"-s", SCHEMA, "-d", dir.getPath(), "-f", "metamodel.gz"});

        File gz = new File(dir, "metamodel.gz");
        Map<String, Map<Object, Object>> all;
        // The export is a Java-serialized map from table name to key/value map, wrapped in gzip.
        // The unchecked cast is why the method carries @SuppressWarnings.
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(gz)))) {
            all = (Map<String, Map<Object, Object>>) in.readObject();
        }
        // The expected sizes match the inserts in setUp: two message rows and one entity row, with
        // table names upper-cased.
        assertEquals(2, all.get("MESSAGES").size());
        assertEquals(1, all.get("ENTITIES").size());
        // CURSORS is kept out of the export
        assertTrue(!all.containsKey("CURSORS"));

        // The separate work2 directory keeps the reload from reusing the files of the first
        // service; -m points the reload at the exported file.
        MetaModelCacheService.main(new String[] {"-s", SCHEMA, "-w", new File(dir, "work2").getPath(), "-m", gz.getPath()});
        assertEquals(2, Ignition.ignite("CORE-METAMODEL-NODE").cache("METACACHE_TEST_MESSAGES").size());
    }

    private interface Action {
        void run() throws Exception;
    }

    /**
     * System.err is restored in finally, even when the action throws. The autoflushing PrintStream
     * makes sure buf holds all output before toString.
     */
    private static String runCapturingErr(Action action) {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            action.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            System.setErr(err);
        }
        return buf.toString();
    }
}
