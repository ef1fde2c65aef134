package ru.fentetec.platform.web.api.protocol;

/**
 * The user's profile setting does not allow the command.
 */
public class RequestNotAllowedException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public RequestNotAllowedException() {
        super("Запрос не разрешён");
    }
}
