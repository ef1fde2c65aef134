package ru.fentetec.platform.web.api.protocol;

/**
 * Описывает исключение, возникающее при отсутствии соответствующей идентификатору сессии сессии на сервере.
 *
 */
public class NoSuchSessionException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    /**
     * Always uses the same fixed message; no cause or detail can be passed.
     */
    public NoSuchSessionException() {
        super("Невалидная сессия");
    }
}
