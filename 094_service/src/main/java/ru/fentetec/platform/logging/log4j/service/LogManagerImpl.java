package ru.fentetec.platform.logging.log4j.service;

import org.apache.logging.log4j.LogManager;

import ru.fentetec.platform.logging.ILogManager;

/**
 * Реализация {@link ILogManager}, обеспечивающая управление логированием
 */
public class LogManagerImpl implements ILogManager {

    /**
     * Завершает логирование и очищает все ресурсы, которые IloggerService выделил для логирования.
     */
    @Override
    public void shutdown() {
        // Shuts down the Log4j logger context, which stops logging for every logger in it, not
        // only for loggers handed out by this service.
        LogManager.shutdown();
    }
}
