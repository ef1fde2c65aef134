package ru.fentetec.platform.web.api.protocol;

/**
 * Общий интерфейс для всех команд
 */
public interface Command {
    /**
     * Возвращает связанный с командой объект
     */
    public CommandObject getCommandObject();
}
