/*
 * Checks and splits a command shaped like "<% CALL classId method objectId [collectionId] %>" into
 * a CallParseResult. The framing markers are checked and removed, and the rest is split on spaces.
 * The token count must be four or five, and the first token must be CALL in any letter case. Any
 * breach throws CallParseException.
 */
package ru.fentetec.platform.web.ui.runtime.call;

import java.util.StringTokenizer;

/**
 * Разборщик команды CALL.
 *
 */
public class CallParser {
    private static final String BAD_COMMAND_SYNTAX_ERROR =
        "Команда %s не удавлетворяет синтаксису вызова через CALL";

    private static final String BAD_COMMAND_NAME_ERROR =
        "Команда %s не является командой CALL";

    private static final String BAD_COUNT_TOKENS_ERROR =
        "Несоответствующее с поддерживаемым синтаксисом количество параметров в команде";

    private static final String CALL_COMMAND_PREFIX = "<%";
    private static final String CALL_COMMAND_SUFFIX = "%>";
    /**
     * StringTokenizer treats a run of spaces as one separator, but tabs and newlines stay inside
     * tokens.
     */
    private static final String CALL_COMMAND_DELIMITER = " ";

    private static final String CALL_COMMAND = "CALL";
    private static final int CALL_COMMAND_MINIMUM_TOKENS_COUNT = 4;
    private static final int CALL_COMMAND_MAXIMUM_TOKENS_COUNT = 5;

    /**
     * Разобрать команду. Если команда имеет не верный формат,
     * то возбудится исключение
     */
    public static CallParseResult parse(String command) throws CallParseException {
        // Проверяем команда ли это и есть
        if (!command.startsWith(CALL_COMMAND_PREFIX) || !command.endsWith(CALL_COMMAND_SUFFIX)) {
            throw new CallParseException(String.format(BAD_COMMAND_SYNTAX_ERROR, command));
        }

        // Убираем у команды обрамляющие ее символы
        command = command.substring(CALL_COMMAND_PREFIX.length());
        // Removes two characters from the end, which is "%>", because the prefix and suffix have
        // the same length.
        command = command.substring(0, command.length() - CALL_COMMAND_PREFIX.length());
        command = command.trim();

        CallParseResult result = new CallParseResult();

        // Разбиваем строку на лексемы
        StringTokenizer st = new StringTokenizer(command, CALL_COMMAND_DELIMITER);

        // Проверяем количество параметров в разобранной команде
        int countTokens = st.countTokens();
        // Example: "<% CALL A m 7 %>" has four tokens and passes; a sixth token would fail here.
        if (countTokens < CALL_COMMAND_MINIMUM_TOKENS_COUNT || countTokens > CALL_COMMAND_MAXIMUM_TOKENS_COUNT) {
            throw new CallParseException(BAD_COUNT_TOKENS_ERROR);
        }

        String commandName = st.nextToken();

        // Because of the count check above, the next three nextToken calls cannot run out of
        // tokens.
        if (!CALL_COMMAND.equalsIgnoreCase(commandName)) {
            throw new CallParseException(String.format(BAD_COMMAND_NAME_ERROR, commandName));
        }
        result.setClassId(st.nextToken());
        result.setMethodShortName(st.nextToken());
        result.setObjectId(st.nextToken());

        if (st.hasMoreTokens()) {
            result.setCollectionId(st.nextToken());
        }

        return result;
    }
}
