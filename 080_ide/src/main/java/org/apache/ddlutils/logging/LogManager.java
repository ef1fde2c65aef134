package org.apache.ddlutils.logging;

import org.apache.ddlutils.DeploymentLogger;

import ru.fentetec.platform.logging.ILoggerService;
import ru.fentetec.platform.logging.internal.ServiceUtils;

/**
 * Hands out the loggers of the deployment. getDeploymentLogger(DeploymentLogger) makes the given
 * logger the one every class's deployment logger writes to; until then each writes to its own log.
 */
public class LogManager {

    private static ILoggerService loggerService = ServiceUtils.lookup(ILoggerService.class, null, false);

    private static volatile DeploymentLogger deploymentLogger;

    public static Logger getLogger(Class<?> clazz) {
        if (loggerService == null) {
            return new Logger(clazz);
        }
        return new Logger(loggerService.getLogger(clazz));
    }

    public static Logger getLogger(String name) {
        if (loggerService == null) {
            return new Logger(name);
        }
        return new Logger(loggerService.getLogger(name));
    }

    public static DeploymentLogger getDeploymentLogger(Class<?> clazz) {
        return new DeploymentLogger(getLogger(clazz));
    }

    public static DeploymentLogger getDeploymentLogger(DeploymentLogger logger) {
        deploymentLogger = logger;
        return logger;
    }

    /**
     * The logger registered for the current run, or null.
     */
    public static DeploymentLogger getRunLogger() {
        return deploymentLogger;
    }
}
