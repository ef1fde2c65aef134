package org.apache.ddlutils.logging;

import ru.fentetec.platform.logging.ILogger;

/**
 * The deployer's logger: the platform logger service when one is registered, else log4j.
 */
public class Logger extends ru.fentetec.platform.dbi.deployment.without.ide.logging.Logger {

    public Logger(Class<?> clazz) {
        super(clazz);
    }

    public Logger(String name) {
        super(name);
    }

    public Logger(ILogger logger) {
        super(logger);
    }
}
