/*
 * Tests the build-version-info goal by building a BeforeBuildWar the way Maven would. Its private
 * fields outputDirectoryRoot and project are set by reflection, and a logger subclass records
 * error and warn messages into lists the tests then check. One test checks that a dotted version
 * is split at its last dot into version.info under the output root. The other two check that a
 * version without a dot, or no version property at all, is logged and leaves no file.
 */
package ru.fentetec.platform.build.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.maven.plugin.logging.SystemStreamLog;
import org.apache.maven.project.MavenProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Maven goal build-version-info, run the way Maven runs it: parameters injected into the fields. */
public class BeforeBuildWarTest {

    /**
     * TemporaryFolder gives each test its own directory, removed afterwards, so a version.info
     * written by one test cannot be seen by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit 4 creates a new test instance per test method, so these lists start empty in every
     * test.
     */
    private final List<String> errors = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();

    private BeforeBuildWar mojo(File outputDirectoryRoot, String version) throws Exception {
        MavenProject project = new MavenProject();
        if (version != null) {
            project.getProperties().setProperty("platform2mca-version", version);
        }
        BeforeBuildWar mojo = new BeforeBuildWar();
        inject(mojo, "outputDirectoryRoot", outputDirectoryRoot.getPath());
        inject(mojo, "project", project);
        mojo.setLog(new SystemStreamLog() {
            @Override
            public void error(CharSequence content) {
                errors.add(content.toString());
            }

            @Override
            public void warn(CharSequence content) {
                warnings.add(content.toString());
            }
        });
        return mojo;
    }

    /**
     * getDeclaredField looks only at the class itself, not its superclasses, so the named fields
     * must be declared in BeforeBuildWar; setAccessible lets private fields be written.
     */
    private static void inject(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void writesVersionInfoSplitAtTheLastDot() throws Exception {
        // Unlike the other tests, this root is not created beforehand, so the goal has to create
        // the missing directories to write the file.
        File root = new File(tmp.getRoot(), "target/platform");
        // "7.6.9.0042" splits at its last dot: app.version is "7.6.9" and app.buildNumber is
        // "0042", the leading zeros kept as text.
        mojo(root, "7.6.9.0042").execute();

        Properties info = new Properties();
        try (InputStream in = new FileInputStream(new File(root, "version.info"))) {
            info.load(in);
        }
        assertEquals("7.6.9", info.getProperty("app.version"));
        assertEquals("0042", info.getProperty("app.buildNumber"));
        assertEquals(System.getProperty("user.name"), info.getProperty("app.buildUser"));
        assertTrue(info.containsKey("app.buildTimestamp"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void versionWithoutDotLogsAnErrorAndWritesNoFile() throws Exception {
        File root = tmp.newFolder("platform");
        mojo(root, "769").execute();

        assertFalse(new File(root, "version.info").exists());
        assertTrue(errors.contains("Getting platform2mca-version failed. Skip create version.info."));
    }

    @Test
    public void withoutVersionPropertyLogsWhyAndWritesNoFile() throws Exception {
        File root = tmp.newFolder("platform");
        mojo(root, null).execute();

        assertFalse(new File(root, "version.info").exists());
        assertTrue(warnings.contains("No platform2mca-version property. Skip create version.info."));
    }
}
