/*
 * Logger that ignores every call; the facade returns it when no logging service is registered. All
 * three level checks return false, so callers that test a level before building a message skip the
 * work.
 */
package ru.fentetec.platform.logging;

/**
 * Logger that drops every message; all levels report disabled.
 */
public class NullLogger implements ILogger {

    @Override
    public boolean isTraceEnabled() {
        return false;
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isInfoEnabled() {
        return false;
    }

    /**
     * Messages and throwables, null included, are dropped without being turned into text.
     */
    @Override
    public void trace(Object message) {
    }

    @Override
    public void trace(Object message, Throwable t) {
    }

    @Override
    public void debug(Object message) {
    }

    @Override
    public void debug(Object message, Throwable t) {
    }

    @Override
    public void info(Object message) {
    }

    @Override
    public void warn(Object message) {
    }

    @Override
    public void warn(Object message, Throwable t) {
    }

    @Override
    public void error(Object message) {
    }

    @Override
    public void error(Object message, Throwable t) {
    }

    @Override
    public void fatal(Object message) {
    }
}
