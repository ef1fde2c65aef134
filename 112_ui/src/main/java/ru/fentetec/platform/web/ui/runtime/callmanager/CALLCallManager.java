package ru.fentetec.platform.web.ui.runtime.callmanager;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.runtime.call.CallParseResult;
import ru.fentetec.platform.web.ui.runtime.call.CallParser;

/**
 * Менеджер вызовов команды CALL
 */
public class CALLCallManager extends SpecificCommandCallManager {

    private static final String CALL_COMMAND_PARSE_ERROR_TEXT =
        "Ошибка разбора команды CALL: %s";

    private static final String NULL_OBJECT_REPRESENTATION = "NULL";

    private static final String CALL_COMMAND = "CALL";


    /**
     * Инициализировать менеджер вызовов CALL
     *
     * @param caller    Вызывающий объект
     */
    public CALLCallManager(ICaller caller) {
        super(caller);
    }


    /**
     * Анализ содержимого команды с указанием вызываемого метода.
     *
     * @param command   Содержимое команды
     *
     * @throws UIException  В случае ошибки бросается исключение UIException
     */
    @Override
    protected CallableInfo parse(String command) throws UIException {
        // Every failure, including parser runtime exceptions, becomes a UIException that carries
        // the parser message and keeps the cause.
        try {
            CallParseResult parsed = CallParser.parse(command);

            String objectID = parsed.getObjectId();
            // Only the exact upper-case literal NULL means "no object". Any other spelling, such
            // as "null", is kept as an object ID.
            setObjectID(NULL_OBJECT_REPRESENTATION.equals(objectID) ? null : objectID);

            // The parsed collection ID is not passed on; only class ID and method short name reach
            // CallableInfo.
            return new CallableInfo(parsed.getClassId(), parsed.getMethodShortName());
        }
        catch (Exception e) {
            throw new UIException(String.format(CALL_COMMAND_PARSE_ERROR_TEXT, e.getMessage()), e);
        }
    }

    /**
     * Определить является ли команда командой CALL
     */
    public static boolean isCALLCommand(String command) {
        return isCommandTypeOfCommandName(command, CALL_COMMAND);
    }
}
