package ru.fentetec.platform.core.container.service;

import ru.fentetec.platform.core.container.NetworkInformation;

/**
 * Сервис управления сессиями в рантайме.
 */
public interface ISessionService {

    /**
     * Сохраняет в сессию объект информацию о клиенте.
     */
    void setSessionInformation(Integer sessionId, NetworkInformation networkInformation);
}
