package ru.fentetec.platform.logging;

/**
 * Named logger of the platform. Messages are objects; the back end turns them into text only when
 * the level is enabled.
 */
public interface ILogger {

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    void trace(Object message);

    void trace(Object message, Throwable t);

    void debug(Object message);

    void debug(Object message, Throwable t);

    void info(Object message);

    void warn(Object message);

    void warn(Object message, Throwable t);

    void error(Object message);

    void error(Object message, Throwable t);

    void fatal(Object message);
}
