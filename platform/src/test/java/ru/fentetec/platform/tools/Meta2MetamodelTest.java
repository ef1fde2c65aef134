/*
 * Tests the meta2metamodel launcher by calling its main through reflection. run swaps System.err
 * for a buffer. When asked, it also installs a SecurityManager that turns System.exit into a
 * SecurityException, so the test JVM survives; main's exception then arrives wrapped in
 * InvocationTargetException. One test runs main without arguments and expects exit 1 with a
 * message. The other builds a throwaway schema with one messages row in a local PostgreSQL
 * database, writes a config naming it, and runs main. It then reads metamodel.jar back as a
 * gzip-compressed serialized map.
 */
package ru.fentetec.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/**
 * The default-package launcher meta2metamodel (called through its main, it has no package to import
 * from): the config file is its one argument, and a schema's metamodel in PostgreSQL is exported to
 * ./metamodel.jar.
 */
public class Meta2MetamodelTest {

    /**
     * The schema is dropped and recreated by the test and concatenated straight into the SQL.
     */
    private static final String SCHEMA = "m2m_test";

    /** Runs main; with trapExit, an exit is caught and its status returned with what went to System.err. */
    @SuppressWarnings("removal")
    private static String run(boolean trapExit, String... args) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        // Null removes any manager. The overridden checkPermission allows every other check, so
        // only exits are stopped.
        System.setSecurityManager(!trapExit ? null : new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message starts "exit <status>", which missingConfigIsReported matches with
                // startsWith("exit 1").
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The (Object) cast passes the array as the one String[] argument instead of spreading
            // it as invoke's varargs.
            Class.forName("meta2metamodel").getMethod("main", String[].class).invoke(null, (Object) args);
            return "exit none";
        } catch (java.lang.reflect.InvocationTargetException e) {
            // With an exit, this yields, for example, "exit 1 " followed by everything main wrote
            // to System.err; any other exception from main yields its own message.
            return e.getCause().getMessage() + " " + buf;
        } finally {
            // Restored in finally so that the later tests and the runner see the normal manager
            // and stream.
            System.setSecurityManager(null);
            System.setErr(err);
        }
    }

    @Test
    public void missingConfigIsReported() throws Exception {
        String out = run(true);
        assertTrue(out, out.startsWith("exit 1") && out.contains("Configuration file not found"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void exportsSchemaMetamodel() throws Exception {
        System.setProperty("ru.fentetec.platform.ignite.isolate", "true");
        System.setProperty("ru.fentetec.platform.ignite.data.region.max.size", "1g");
        // Relative to the working directory, where the launcher writes its output.
        File jar = new File("metamodel.jar");
        File cfg = File.createTempFile("m2m", ".xml");
        // The config has no password element; the user is postgres on the local test database.
        Files.writeString(cfg.toPath(), "<configuration><connector><url>jdbc:postgresql://127.0.0.1:5432/test?currentSchema="
                + SCHEMA + "</url><user>postgres</user></connector></configuration>");
        try (Connection cn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", null);
                Statement st = cn.createStatement()) {
            // Dropping first lets a rerun after a failed run start from an empty schema.
            st.execute("drop schema if exists " + SCHEMA + " cascade");
            st.execute("create schema " + SCHEMA);
            st.execute("create table " + SCHEMA + ".messages (topic varchar(4000), code varchar(4000), text varchar(4000))");
            st.execute("insert into " + SCHEMA + ".messages values ('DEMO', 'E1', 'Error one')");
            try {
                // Not trapped here, so an exit from main would end the JVM; a normal return gives
                // "exit none".
                assertEquals("exit none", run(false, cfg.getPath()));
                Map<String, Map<Object, Object>> all;
                // Despite the .jar name, the file is read as a gzip stream holding one serialized
                // map of maps.
                try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(jar)))) {
                    all = (Map<String, Map<Object, Object>>) in.readObject();
                }
                // The inner map for MESSAGES must hold one entry, matching the one row inserted
                // above.
                assertEquals(1, all.get("MESSAGES").size());
            } finally {
                // Cleans up the output, the config and the schema whether or not the asserts
                // passed.
                jar.delete();
                cfg.delete();
                st.execute("drop schema " + SCHEMA + " cascade");
            }
        }
    }
}
