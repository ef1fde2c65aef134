package ru.fentetec.platform.web.ui.runtime.callmanager;

/**
 * Менеджер вызовов команды, представляющий собой вызов void-метода
 * с ID сущности PL-сессии, на которой вызывается метод.
 *
 */
public abstract class SpecificCommandCallManager extends CallManager {

    private static final String COMMAND_PREFIX = "<%";
    private static final String COMMAND_SUFFIX = "%>";

    /**
     * Идентификатор объекта, на котором должен быть
     * выполнен метод.
     */
    private String objectID = null;


    /**
     * Инициализация экземпляра менеджера вызовов
     *
     * @param caller компонент, запускающий выполнение
     */
    protected SpecificCommandCallManager(ICaller caller) {
        super(caller);
    }


    /**
     * Получить идентификатор объекта, на котором должен быть
     * выполнен метод.
     *
     * @return идентификатор объекта, на котором должен быть
     *         выполнен метод
     */
    @Override
    public String getObjectID() {
        return objectID;
    }

    /**
     * Установить идентификатор объекта, на котором должен быть
     * выполнен метод.
     *
     * @param objectID идентификатор объекта, на котором должен быть
     *         выполнен метод
     */
    protected void setObjectID(String objectID) {
        this.objectID = objectID;
    }


    /**
     * Only the first token is inspected, so a match says nothing about the argument count; full
     * validation happens in the subclass parse. Example: "  <%call X%>" yields "call", which
     * matches "CALL".
     */
    protected static boolean isCommandTypeOfCommandName(String command, String commandName) {
        String cmd = command.trim();
        // Surrounding whitespace is trimmed before the bracket check, so padded commands are still
        // classified by name.
        if (!cmd.startsWith(COMMAND_PREFIX) || !cmd.endsWith(COMMAND_SUFFIX)) {
            return false;
        }

        // Убираем у команды обрамляющие ее символы
        cmd = cmd.substring(COMMAND_PREFIX.length());
        cmd = cmd.substring(0, cmd.length() - COMMAND_SUFFIX.length());
        cmd = cmd.trim();

        // Выделяем имя команды - первую лексему
        int pos = cmd.indexOf(" ");
        if (pos >= 0) {
            cmd = cmd.substring(0, pos);
        }
        cmd = cmd.trim();

        return commandName.equalsIgnoreCase(cmd);
    }
}
