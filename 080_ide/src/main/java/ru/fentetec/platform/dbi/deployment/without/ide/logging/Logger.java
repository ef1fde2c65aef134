/*
 * Wraps one of two logging back ends behind a single API. Each constructor sets exactly one field,
 * and every method tries the external ILogger first and then log4j. If the ILogger constructor
 * receives null, both fields are null and every call does nothing.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.logging;

import ru.fentetec.platform.logging.ILogger;

public class Logger {

    /**
     * Set only by the ILogger constructor. When it is non-null it takes priority in every method.
     */
    private final ILogger externalLogger;
    /**
     * Set only by the class-based and name-based constructors, through log4j's own LogManager.
     */
    private final org.apache.logging.log4j.Logger log4jLogger;

    public Logger(Class<?> clazz) {
        this.externalLogger = null;
        this.log4jLogger = org.apache.logging.log4j.LogManager.getLogger(clazz);
    }

    public Logger(String name) {
        this.externalLogger = null;
        this.log4jLogger = org.apache.logging.log4j.LogManager.getLogger(name);
    }

    /**
     * Passing null here leaves the wrapper with no back end.
     */
    public Logger(ILogger logger) {
        this.externalLogger = logger;
        this.log4jLogger = null;
    }

    /**
     * Every method below checks the fields in the same order, external logger first and then
     * log4j.
     */
    public void fatal(Throwable t) {
        if (externalLogger != null) {
            externalLogger.fatal(t);
        } else if (log4jLogger != null) {
            log4jLogger.fatal(t);
        }
    }

    public void error(String message) {
        if (externalLogger != null) {
            externalLogger.error(message);
        } else if (log4jLogger != null) {
            log4jLogger.error(message);
        }
    }

    public void error(Object message) {
        if (externalLogger != null) {
            externalLogger.error(message);
        } else if (log4jLogger != null) {
            log4jLogger.error(message);
        }
    }

    public void error(String message, Throwable t) {
        if (externalLogger != null) {
            externalLogger.error(message, t);
        } else if (log4jLogger != null) {
            log4jLogger.error(message, t);
        }
    }

    public void info(String message) {
        if (externalLogger != null) {
            externalLogger.info(message);
        } else if (log4jLogger != null) {
            log4jLogger.info(message);
        }
    }

	/**
	 * The StringBuilder is handed to the back end unchanged. DeploymentLogger.resumeAction logs
	 * its report through this overload.
	 */
	public void info(StringBuilder message) {
		if (externalLogger != null) {
			externalLogger.info(message);
		} else if (log4jLogger != null) {
			log4jLogger.info(message);
		}
	}


    public void debug(String message) {
        if (externalLogger != null) {
            externalLogger.debug(message);
        } else if (log4jLogger != null) {
            log4jLogger.debug(message);
        }
    }

    /**
     * Passes the exception itself to the back end as the debug message.
     */
    public void debug(Exception message) {
        if (externalLogger != null) {
            externalLogger.debug(message);
        } else if (log4jLogger != null) {
            log4jLogger.debug(message);
        }
    }

    public void trace(String message) {
        if (externalLogger != null) {
            externalLogger.trace(message);
        } else if (log4jLogger != null) {
            log4jLogger.trace(message);
        }
    }
}
