/*
 * Keeps an optional on/off override set from a "1" or "0" string, and returns it in place of the
 * caller's default when one was set, logging the result.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

public class ManifestSettings {


    protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(ru
            .cft.platform.dbi.deployment.without.ide
                    .postgresql
                    .AbstractBaseDbiDeployer.class);
    public static final String DATA_TIME_GEN_JAVA = "Date-Time-Gen-Java";

    /**
     * Null means no override was set, so the caller's default applies.
     */
    private Boolean isGenDateTimeJava;

    public boolean isGenDateTimeJava(boolean current) {
        boolean result = current;
        if (null != isGenDateTimeJava) {
            result = this.isGenDateTimeJava.booleanValue();
            deploymentLogger.info(Messages.getString("DateTimeGenJavaRead"));
        }
        // Logs the chosen value as 1 or 0 whether or not an override existed.
        deploymentLogger.info(String.format(Messages.getString("DateTimeGenJava"), (result ? 1 : 0)));
        return result;
    }

    /**
     * Only "1" or "0" change the stored value; any other string, null included, keeps the previous
     * one.
     */
    public void setGenDateTimeJava(String isGenDateTimeJava) {
        if ("1".equals(isGenDateTimeJava)) {
            this.isGenDateTimeJava = true;
        } else if ("0".equals(isGenDateTimeJava)) {
            this.isGenDateTimeJava = false;
        }
    }
}
