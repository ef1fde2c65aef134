package ru.fentetec.platform.web.api.protocol;

/**
 * Прикладная ошибка обработки команды Web API. Её сообщение уходит клиенту как текст ошибки.
 */
public class ApplicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
