package ru.fentetec.platform.web.api.protocol;

/**
 * The command is not implemented for this back end (IRequestCheckService).
 */
public class NotImplementedRequestException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public NotImplementedRequestException() {
        super("Запрос не поддерживается");
    }
}
