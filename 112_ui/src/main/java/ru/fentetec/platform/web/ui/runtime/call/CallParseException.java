/*
 * Unchecked exception that CallParser throws when a command string breaks the CALL syntax, so
 * callers need not declare it.
 */
package ru.fentetec.platform.web.ui.runtime.call;

/**
 * Ошибка разбора команды
 */
public class CallParseException extends RuntimeException {
    private static final long serialVersionUID = -3413266034549970264L;


    public CallParseException(String message) {
        super(message);
    }

    public CallParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public CallParseException(Throwable cause) {
        super(cause);
    }


}
