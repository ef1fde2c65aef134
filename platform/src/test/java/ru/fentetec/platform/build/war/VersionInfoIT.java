package ru.fentetec.platform.build.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

/** After the war is packaged: build-version-info, run by Maven in prepare-package, left version.info in it. */
public class VersionInfoIT {

    @Test
    public void warHoldsVersionInfoOfThisBuild() throws Exception {
        Properties info = new Properties();
        try (ZipFile war = new ZipFile(new File("target/platform-1.0.0-SNAPSHOT.war"))) {
            ZipEntry entry = war.getEntry("version.info");
            assertNotNull("version.info in the war", entry);
            try (InputStream in = war.getInputStream(entry)) {
                info.load(in);
            }
        }
        assertEquals("1.0.0", info.getProperty("app.version"));
        assertNotNull(info.getProperty("app.buildNumber"));
        assertNotNull(info.getProperty("app.buildTimestamp"));
        assertNotNull(info.getProperty("app.buildUser"));
    }
}
