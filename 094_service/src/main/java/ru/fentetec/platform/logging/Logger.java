package ru.fentetec.platform.logging;

import ru.fentetec.platform.logging.internal.ServiceUtils;

/**
 * Entry point of platform logging. Forwards to the {@link ILoggerService} registered through
 * {@link java.util.ServiceLoader}, looked up once when this class loads.
 */
public class Logger {

    /**
     * Null when no service is registered: loggers are then {@link NullLogger}s, so the static
     * logger fields of callers still initialize, and the thread context is unavailable.
     */
    private static final ILoggerService loggerService = ServiceUtils.lookup(ILoggerService.class, null, false);

    private Logger() {
    }

    public static ILogger getLogger(Class<?> clazz) {
        if (loggerService == null) {
            return new NullLogger();
        }
        return loggerService.getLogger(clazz);
    }

    public static ILogger getLogger(String name) {
        if (loggerService == null) {
            return new NullLogger();
        }
        return loggerService.getLogger(name);
    }

    /**
     * Key/value diagnostic context of the calling thread.
     *
     * @throws IllegalStateException if no {@link ILoggerService} is registered
     */
    public static ITcm getTCM() {
        return service().getTCM();
    }

    /**
     * Diagnostic context stack of the calling thread.
     *
     * @throws IllegalStateException if no {@link ILoggerService} is registered
     */
    public static ITcs getTCS() {
        return service().getTCS();
    }

    private static ILoggerService service() {
        if (loggerService == null) {
            throw new IllegalStateException("No " + ILoggerService.class.getCanonicalName() + " registered");
        }
        return loggerService;
    }
}
