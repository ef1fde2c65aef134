/*
 * Zips the model resource files into a temporary jar and runs DbiDeployerArchive on it in the mode
 * that produces only temp table DDL. The test checks that exactly one DDL, for Z#DTMP, comes out
 * as a PostgreSQL temporary table cleared on commit. It then runs that DDL on the local PostgreSQL
 * database test to show the server accepts it.
 */
package ru.fentetec.platform.dbi.deployer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DbiDeployerArchive;

/**
 * The temp table DDL that the runtime's DDLManager takes from the deployer: made from the model jar
 * without a database, then run on PostgreSQL.
 */
public class DbiDeployerArchiveTest {

    @Test
    public void tempTableDdlFromModelJar() throws Exception {
        // Resolving the resource to a Path requires the model directory to be on the file system
        // rather than inside a jar.
        Path model = Path.of(getClass().getResource("/ru/fentetec/platform/dbi/deployer/model").toURI());
        Path jar = Files.createTempFile("business-model-", ".jar");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar))) {
            for (Path file : Files.walk(model).filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Entry names are made relative to the model directory, and backslashes become
                // slashes so the jar layout is the same on Windows.
                out.putNextEntry(new ZipEntry(model.relativize(file).toString().replace('\\', '/')));
                out.write(Files.readAllBytes(file));
            }
        }
        DbiDeployerArchive deployer = new DbiDeployerArchive();
        // The flag and initFileWorker are set before run, which reads both.
        deployer.setOnlyCreateTempTableDDL(true);
        deployer.initFileWorker(jar.toString(), true);
        // run must return an empty list for this model.
        assertEquals(Collections.emptyList(), deployer.run());
        assertEquals(Collections.singleton("Z#DTMP"), deployer.getCreateTempTableDdls().keySet());
        String ddl = deployer.getCreateTempTableDdls().get("Z#DTMP");
        assertTrue(ddl, ddl.startsWith("CREATE TEMPORARY TABLE \"Z#DTMP\"") && ddl.contains("ON COMMIT DELETE ROWS"));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "");
             Statement st = connection.createStatement()) {
            st.execute(ddl);
        }
        Files.delete(jar);
    }
}
