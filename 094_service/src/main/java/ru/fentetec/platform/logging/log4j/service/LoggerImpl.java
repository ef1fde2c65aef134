package ru.fentetec.platform.logging.log4j.service;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.spi.ExtendedLogger;

import ru.fentetec.platform.logging.ILogger;

/**
 * {@link ILogger} over a Log4j logger.
 */
public class LoggerImpl implements ILogger {

    /**
     * Passed to Log4j so that location patterns (%C, %M, %L) name the caller, not this wrapper.
     */
    private static final String FQCN = LoggerImpl.class.getName();

    private final ExtendedLogger logger;

    /**
     * @param logger a logger from {@link org.apache.logging.log4j.LogManager}, which always
     *            returns an {@link ExtendedLogger}
     */
    public LoggerImpl(Logger logger) {
        this.logger = (ExtendedLogger) logger;
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    @Override
    public void trace(Object message) {
        log(Level.TRACE, message, null);
    }

    @Override
    public void trace(Object message, Throwable t) {
        log(Level.TRACE, message, t);
    }

    @Override
    public void debug(Object message) {
        log(Level.DEBUG, message, null);
    }

    @Override
    public void debug(Object message, Throwable t) {
        log(Level.DEBUG, message, t);
    }

    @Override
    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    @Override
    public void warn(Object message) {
        log(Level.WARN, message, null);
    }

    @Override
    public void warn(Object message, Throwable t) {
        log(Level.WARN, message, t);
    }

    @Override
    public void error(Object message) {
        log(Level.ERROR, message, null);
    }

    @Override
    public void error(Object message, Throwable t) {
        log(Level.ERROR, message, t);
    }

    @Override
    public void fatal(Object message) {
        log(Level.FATAL, message, null);
    }

    private void log(Level level, Object message, Throwable t) {
        // A message that is a Throwable is logged as an object, like in log4j 1: its text, no stack trace.
        logger.logIfEnabled(FQCN, level, null, message, t);
    }
}
