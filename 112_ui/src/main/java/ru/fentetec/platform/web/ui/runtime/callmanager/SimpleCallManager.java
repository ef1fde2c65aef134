/*
 * Splits a command of the form CLASS.OPERATION into a class name and an operation name for
 * CallManager.
 */
package ru.fentetec.platform.web.ui.runtime.callmanager;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Менеджер вызовов простой команды вида КЛАСС.ОПЕРАЦИЯ: операция открывается
 * без объекта и без PLPCALL-параметров.
 */
public class SimpleCallManager extends CallManager {

    private static final String SIMPLE_COMMAND_PARSE_ERROR_TEXT =
        "Команда %s не удовлетворяет синтаксису КЛАСС.ОПЕРАЦИЯ";

    private static final char CLASS_METHOD_DELIMITER = '.';

    public SimpleCallManager(ICaller caller) {
        super(caller);
    }

    @Override
    protected CallableInfo parse(String command) throws UIException {
        String cmd = command == null ? "" : command.trim();
        // The last dot splits the command, so "A.B.C" gives class "A.B" and operation "C".
        int delimiter = cmd.lastIndexOf(CLASS_METHOD_DELIMITER);
        // A command fails if the dot is missing (index -1), comes first or comes last; null and
        // blank commands fail the same way. The error message quotes the command as it was given,
        // untrimmed.
        if (delimiter <= 0 || delimiter == cmd.length() - 1) {
            throw new UIException(String.format(SIMPLE_COMMAND_PARSE_ERROR_TEXT, command));
        }
        return new CallableInfo(cmd.substring(0, delimiter), cmd.substring(delimiter + 1));
    }
}
