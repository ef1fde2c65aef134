/*
 * Builds, once per JVM, a map from temporary table name to its DDL. The constructor starts a
 * background thread running init, and get() creates the single instance lazily, then polls that
 * thread until it ends, so callers never see a half-filled map. init picks the business-model jar
 * among the META-INF/mappings.lst resources on the classpath, and fillDdls has DbiDeployerArchive
 * produce only temp table DDL from it. If init fails, the thread still ends, the map stays empty
 * and getDdl throws for every name.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ddlutils.DBIElementException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DbiDeployerArchive;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DDLManager {
    private static String MAPPINGS_RESOURCE_NAME = "META-INF/mappings.lst";
    private final static ILogger LOG = Logger.getLogger(DDLManager.class);

    private String businessModelPath;
    private String projectPath;

    private Map<String, String> ddls = new HashMap<>();

    public DDLManager() {
        thread = new Thread() {
            @Override
            public void run() {
                DDLManager.this.init();
            }
        };
        thread.start();

    }

    private static DDLManager INSTANCE;
    private static Thread thread;

    /**
     * Synchronized, so the lock is held while sleeping and concurrent first callers wait in turn;
     * once the thread has ended, every call returns at once.
     */
    static synchronized DDLManager get() {
        if (INSTANCE == null) {
            INSTANCE = new DDLManager();
        }
        // ждем окончания фоновой загрузки DDL
        while (thread.isAlive()) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                throw new CoreRuntimeException("Thread get temp table ddl error");
            }
        }
        return INSTANCE;
    }

    String getDdl(String tableName) {
        if (ddls.containsKey(tableName)) {
            return ddls.get(tableName);
        } else {
            throw new CoreRuntimeException("Create temp table ddl does not generated: " + tableName);
        }
    }

    private void init() {
        try {
            businessModelPath = null;
            projectPath = null;
            // The background thread inherited the context class loader of the thread that
            // constructed the manager.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> resources = classLoader.getResources(MAPPINGS_RESOURCE_NAME);
            if (!resources.hasMoreElements()) {
                LOG.warn(String.format("No one resource %s is found", MAPPINGS_RESOURCE_NAME));
            } else {
                LOG.info("Processing mapping resources:");
                // projectPath is never set in this class, so the condition stays true and every
                // resource is visited; the null check below keeps the first matching jar.
                while (resources.hasMoreElements() && (projectPath == null || businessModelPath == null)) {
                    URL url = resources.nextElement();
                    String protocol = url.getProtocol();
                    if ("file".equals(protocol)) {
                        LOG.info("Project mappings unsupported: " + url.toExternalForm());
                    } else {
                        if (businessModelPath == null && "jar".equals(protocol)) {
                            // Returns null for jars whose name does not match the pattern, leaving
                            // the slot open for later URLs.
                            businessModelPath = getBusinessModelPath(url);
                            if (businessModelPath != null) {
                                LOG.info("Business model mappings: " + url.toExternalForm());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new CoreRuntimeException("Unable to read Hibernate mappings urls", e);
        }

        fillDdls();

        // Thrown in the background thread, so it only ends that thread; get() still returns the
        // instance with its empty map.
        if (projectPath != null || businessModelPath != null) {
        } else {
            throw new CoreRuntimeException("Business model mappings not found");
        }
    }

    private void fillDdls() {
        if (businessModelPath != null) {
            DbiDeployerArchive deployer = new DbiDeployerArchive();
            deployer.setOnlyCreateTempTableDDL(true);
            deployer.initFileWorker(businessModelPath, true);
            List<DBIElementException> errors = deployer.run();
            // Errors are only logged; whatever DDL the deployer did produce is still used.
            if (!errors.isEmpty()) {
                LOG.error("--------------------------------------------------------------");
                LOG.error("Error fill temp table DDL:");
                LOG.error(errors);
                LOG.error("--------------------------------------------------------------");
            }
            ddls = deployer.getCreateTempTableDdls();
        }
        if (projectPath != null) {
        }
    }

    private String getBusinessModelPath(URL url) {
        // For jar:file:/opt/app/lib/business-model-core.jar!/META-INF/mappings.lst the group is
        // /opt/app/lib/business-model-core.jar; URL-encoded characters stay encoded.
        Pattern businessModelPathPattern = Pattern
                .compile("jar:file:(?<businessModelPath>(.)+\\/business-model-(.)+.jar)!\\/META-INF\\/mappings.lst");
        Matcher matcher = businessModelPathPattern.matcher(url.toString());
        if (matcher.find()) {
            return matcher.group("businessModelPath");
        } else {
            return null;
        }
    }
}
