package ru.fentetec.platform.web.api.protocol;

/**
 * Базовый интерфейс. Расширяет интерфейс Command и добавляет методы управления сессией сервера
 */
public interface ICommandBase extends Command {
    /**
     * Устанавливает идентификатор сессии
     */
    public void setSessionId(String sesId);
    /**
     * Возвращает идентификатор сессии
     */
    public String getSessionId();

}
