/*
 * Checks after a build that version.info is in the packaged war and is read from the served copy.
 * The first test opens the war as a zip, loads version.info as properties and checks its version
 * and build fields. The second test loads target/version-info/version.info itself. It then passes
 * WebAPISettings.readServerVersion a proxy ServletContext that serves only that file, and compares
 * the static getters with the file's values.
 */
package ru.fentetec.platform.build.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;

import org.junit.Test;

import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.WebAPISettings;

/** After the war is packaged: build-version-info, run by Maven in prepare-package, left version.info in it. */
public class VersionInfoIT {

    @Test
    public void warHoldsVersionInfoOfThisBuild() throws Exception {
        Properties info = new Properties();
        // The war path is fixed, so it must match the artifact name the build produces; if the
        // file is missing, the test fails with an exception.
        try (ZipFile war = new ZipFile(new File("target/platform-1.0.0-SNAPSHOT.war"))) {
            ZipEntry entry = war.getEntry("version.info");
            assertNotNull("version.info in the war", entry);
            try (InputStream in = war.getInputStream(entry)) {
                info.load(in);
            }
        }
        // The expected version has no -SNAPSHOT suffix, unlike the war's file name.
        assertEquals("1.0.0", info.getProperty("app.version"));
        assertNotNull(info.getProperty("app.buildNumber"));
        assertNotNull(info.getProperty("app.buildTimestamp"));
        assertNotNull(info.getProperty("app.buildUser"));
    }

    /**
     * The version.info that jetty:run serves beside src/main/webapp (target/version-info): the Web
     * API (and /diag through it) reads the build's user and date from it.
     */
    @Test
    public void webApiReadsTheBuildOfTheServedVersionInfo() throws Exception {
        File file = new File("target/version-info/version.info");
        Properties info = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            info.load(in);
        }
        // The proxy opens a new stream on each getResourceAsStream("/version.info") call. It
        // answers getResource with the file's URL for any name and returns null for every other
        // call.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletContext.class}, (proxy, method, args) -> {
                    if ("getResourceAsStream".equals(method.getName()) && "/version.info".equals(args[0])) {
                        return new FileInputStream(file);
                    }
                    return "getResource".equals(method.getName()) ? file.toURI().toURL() : null;
                });
        WebAPISettings.readServerVersion(context, Logger.getLogger(VersionInfoIT.class));
        assertEquals(info.getProperty("app.buildUser"), WebAPISettings.getServerUserBuild());
        // The comparison is on toString of the date, so the timestamp text in the file must equal
        // that rendering.
        assertEquals(info.getProperty("app.buildTimestamp"), WebAPISettings.getServerWARDate().toString());
    }
}
