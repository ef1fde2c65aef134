package ru.fentetec.platform.web.ui.tapestry.context;

import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.security.ICipher;

/**
 * Контекст прикладного уровня прикладного Web-приложения (одно на приложение).
 */
public interface IApplicationContext
{
    /**
     * Возвращает менеджер блокировки сессий.
     *
     * @return менеджер блокировки сессий
     */
    SessionLockManager getSessionLockManager();

    /**
     * Возвращает WEB-API ядра.
     *
     * @return WEB-API ядра
     */
    WebAPI getWebAPI();

    /**
     * Возвращает контекст текущей сессии
     *
     * @return контекст сессии
     */
    ISessionContext getSessionContext();

    /**
     * Возвращает интерфейс шифрования.
     *
     * @return интерфейс шифрования
     */
    ICipher getCipher();

    /**
     * Генерирует временный ключ для текущей сессии
     *
     * @return временный ключ для текущей сессии
     */
    String generateCurrentUserTemporaryKey();
}
