package ru.fentetec.platform.logging.log4j.service;

import org.apache.logging.log4j.LogManager;

import ru.fentetec.platform.logging.ILogManager;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.ILoggerService;
import ru.fentetec.platform.logging.ITcm;
import ru.fentetec.platform.logging.ITcs;

/**
 * реализация {@link ILoggerService} , которая предоставляет доступ к логгерам
 */
public class LoggerService implements ILoggerService {

    /**
     * Возвращает именованный {@link ILogger}
     * в соответствии с переданным классом.
     *
     * @param aClass {@link Class}
     */
    @Override
    public ILogger getLogger(Class<?> aClass) {
        // Each call builds a new wrapper, but Log4j returns the same logger for the same name, so
        // all wrappers share its level and appenders.
        return new LoggerImpl(LogManager.getLogger(aClass));
    }

    /**
     * Возвращает именованный {@link ILogger}
     * в соответствии с переданным именем.
     *
     * @param name название логгера
     */
    @Override
    public ILogger getLogger(String name) {
        return new LoggerImpl(LogManager.getLogger(name));
    }

    /**
     * Возвращает корневой логгер
     */
    @Override
    public ILogger getRootLogger() {
        return new LoggerImpl(LogManager.getRootLogger());
    }

    /**
     * Возвращает {@link LogManagerImpl}
     * для управления логгированием
     */
    @Override
    public ILogManager getLogManager() {
        // A new instance per call; it keeps no state, so there is no need to cache it.
        return new LogManagerImpl();
    }

    /**
     * возвращает {@link TCMImpl} для
     * управления зачениями Mapped Diagnostic Context
     */
    @Override
    public ITcm getTCM() {
        return new TCMImpl();
    }

    /**
     * возвращает {@link TCSImpl} для
     * управления стеком диагностического контекста потока
     */
    @Override
    public ITcs getTCS() {
        // The stack lives in Log4j's per-thread context, so every instance works on the calling
        // thread's stack.
        return new TCSImpl();
    }
}
