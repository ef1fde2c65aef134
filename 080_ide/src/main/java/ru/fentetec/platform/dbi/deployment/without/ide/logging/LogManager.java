/*
 * Creates Logger wrappers, delegating to the platform logger service when one is registered and
 * otherwise backing them with log4j.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.logging;

import ru.fentetec.platform.logging.ILoggerService;
import ru.fentetec.platform.logging.internal.ServiceUtils;

public class LogManager {
	
    /**
     * Looked up once when the class loads. A null result makes both factories use the log4j path
     * from then on.
     */
    private static ILoggerService loggerService = ServiceUtils.lookup(ILoggerService.class, null, false);

    /**
     * Returns a new wrapper on every call.
     */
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
}
