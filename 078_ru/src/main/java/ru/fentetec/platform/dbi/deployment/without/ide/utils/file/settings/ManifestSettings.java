/*
 * Holds manifest keys and the values read from manifests. setProperties copies the DISTR and LOCAL
 * buckets into context properties and picks up the Date-Time-Gen-Java setting. isGenDateTimeJava
 * then applies that setting over a caller-supplied default and logs the outcome.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings;

import java.util.Map;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.AbstractBaseDbiDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.ContextProperties;

public class ManifestSettings {
    public static final String DATA_TIME_GEN_JAVA = "Date-Time-Gen-Java";
    public static final String MAX_STRING_SIZE = "Max-String-Size";
    public static final String ORA_STANDARD = "ORA_STANDARD";
    public static final String DB = "DB";
    public static final String LOCAL_KEY = "LOCAL";
    public static final String DISTR_KEY = "DISTR";

    /**
     * Log output is filed under the deployer base class logger category.
     */
    protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(AbstractBaseDbiDeployer.class);

    private final ContextProperties contextProperties = new ContextProperties();
    /**
     * Null means no manifest value was accepted, so the caller's default applies.
     */
    private Boolean isGenDateTimeJava;

    public boolean isGenDateTimeJava(boolean current) {

        // Example: with no stored value and current true, the result is true and is logged as 1;
        // with a stored false it is false regardless of current.
        boolean result = current;

        if (null != isGenDateTimeJava) {
            result = isGenDateTimeJava;
            deploymentLogger.info(Messages.getString("DateTimeGenJavaRead"));
        }

        deploymentLogger.info(String.format(Messages.getString("DateTimeGenJava"), result ? 1 : 0));

        return result;
    }

    public void setGenDateTimeJava(String isGenDateTimeJava) {
        // Only 1 and 0 change the stored value; null or any other string leaves the previous
        // setting in place.
        if ("1".equals(isGenDateTimeJava)) {
            this.isGenDateTimeJava = true;
        } else if ("0".equals(isGenDateTimeJava)) {
            this.isGenDateTimeJava = Boolean.FALSE;
        }
    }

    public void setProperties(Map<String, Map<String, String>> map) {
        // Both buckets are expected in the map, as ManifestReader creates them before reading.
        contextProperties.getDistributive().putAll(map.get(DISTR_KEY));
        contextProperties.getLocal().putAll(map.get(LOCAL_KEY));

        setGenDateTimeJava(contextProperties.getAll().get(DATA_TIME_GEN_JAVA));
    }

    public ContextProperties getContextProperties() {
        return contextProperties;
    }
}
