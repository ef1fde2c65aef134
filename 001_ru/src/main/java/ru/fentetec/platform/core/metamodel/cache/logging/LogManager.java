/*
 * Picks the backend for each metamodel-cache Logger: the platform logging service, looked up once
 * when the class loads, or log4j when that lookup gave null.
 */
package ru.fentetec.platform.core.metamodel.cache.logging;

import ru.fentetec.platform.logging.ILoggerService;
import ru.fentetec.platform.logging.internal.ServiceUtils;

/**
 * Логгеры кэша метамодели: сервис логирования платформы, если он зарегистрирован, иначе log4j.
 */
public class LogManager {

    private static ILoggerService loggerService = ServiceUtils.lookup(ILoggerService.class, null, false);

    /**
     * Builds a new wrapper on every call; none is kept.
     */
    public static Logger getLogger(Class<?> clazz) {
        if (loggerService == null) {
            return new Logger(org.apache.logging.log4j.LogManager.getLogger(clazz));
        }
        return new Logger(loggerService.getLogger(clazz));
    }
}
