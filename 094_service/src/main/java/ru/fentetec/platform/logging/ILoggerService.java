package ru.fentetec.platform.logging;

/**
 * Logging back end, registered through {@link java.util.ServiceLoader}. {@link Logger} hands out
 * what it returns.
 */
public interface ILoggerService {

    ILogger getLogger(Class<?> clazz);

    ILogger getLogger(String name);

    ILogger getRootLogger();

    ILogManager getLogManager();

    /**
     * Key/value diagnostic context of the calling thread.
     */
    ITcm getTCM();

    /**
     * Diagnostic context stack of the calling thread.
     */
    ITcs getTCS();
}
