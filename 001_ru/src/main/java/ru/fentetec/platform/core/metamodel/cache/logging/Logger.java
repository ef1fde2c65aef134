/*
 * Forwards debug, info, warn and error messages to one of two backends; the constructor that ran
 * sets one field to the given logger and the other to null, and every level method picks the
 * backend by that null test.
 */
package ru.fentetec.platform.core.metamodel.cache.logging;

import ru.fentetec.platform.logging.ILogger;

/**
 * Логгер кэша метамодели. Пишет в логгер платформы, если он задан, иначе в log4j.
 */
public class Logger {

    private final ILogger externalLogger;
    private final org.apache.logging.log4j.Logger log4jLogger;

    /**
     * Package-private, so only code in this package, such as LogManager, creates instances.
     */
    Logger(org.apache.logging.log4j.Logger logger) {
        this.externalLogger = null;
        this.log4jLogger = logger;
    }

    Logger(ILogger logger) {
        this.externalLogger = logger;
        this.log4jLogger = null;
    }

    public void debug(String message) {
        if (externalLogger != null) {
            externalLogger.debug(message);
        } else {
            log4jLogger.debug(message);
        }
    }

    public void info(String message) {
        if (externalLogger != null) {
            externalLogger.info(message);
        } else {
            log4jLogger.info(message);
        }
    }

    public void warn(String message) {
        if (externalLogger != null) {
            externalLogger.warn(message);
        } else {
            log4jLogger.warn(message);
        }
    }

    public void error(String message) {
        if (externalLogger != null) {
            externalLogger.error(message);
        } else {
            log4jLogger.error(message);
        }
    }
}
