/*
 * Answers GET /diag with two version lines read from version.properties on the context class path,
 * joined by a single space. Each request reads the file again; nothing is cached.
 */
package ru.fentetec.platform.dbi.deployer.rest.controllers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.logging.Logger;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
@RestController
public class DiagController {

    private static final Logger LOG = LogManager.getLogger(DiagController.class);

    // The resource is resolved relative to the class path root, not the file system.
    public static final String VERSION_PROPERTIES_FILE_PATH = "version.properties";
    public static final String APP_VERSION = "app.version";
    public static final String DBI_DEPLOY_VERSION = "dbi.deploy.version";

    @GetMapping("/diag")
    public String diag() {
        return getVersionDBIDeployRest() + " " + getVersionDBIDeploy();
    }

    private static String getVersionDBIDeployRest() {
        return "dbi-deployment-rest version : " + getVersion(APP_VERSION);
    }

    private static String getVersionDBIDeploy() {
        return "dbi-deployment version : " + getVersion(DBI_DEPLOY_VERSION);
    }

    // Loads the properties again for each lookup, so one /diag call reads the file twice. A
    // missing key gives an empty string, which makes the output end in "version : ".
    private static String getVersion(String nameProperty) {
        Properties properties = loadProperties();
        return properties.getProperty(nameProperty, "");
    }

    // Never throws. A missing resource or a read error is logged, and the returned Properties is
    // then empty, so both versions come out blank.
    private static Properties loadProperties() {
        Properties properties = new Properties();
        try (InputStream inputStream = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(DiagController.VERSION_PROPERTIES_FILE_PATH)) {
            if (inputStream != null) {
                properties.load(inputStream);
            } else {
                LOG.error("\u0421ould not find file: " + DiagController.VERSION_PROPERTIES_FILE_PATH);
            }
        } catch (IOException e) {
            LOG.error("Error loading version properties", e);
        }
        return properties;
    }
}
