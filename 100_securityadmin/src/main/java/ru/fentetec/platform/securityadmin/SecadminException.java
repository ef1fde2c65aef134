package ru.fentetec.platform.securityadmin;

import java.sql.SQLException;

/**
 * Ошибка администратора безопасности. Код ошибки берётся из SQLException (код ошибки БД),
 * код 100 означает "запись не найдена" (см. SqlCursor.fetchExactlyOne).
 */
public class SecadminException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public SecadminException(String message) {
        super(message);
        this.code = 0;
    }

    public SecadminException(int code) {
        super(code == 100 ? "no data found" : "error " + code);
        this.code = code;
    }

    public SecadminException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = cause instanceof SQLException ? ((SQLException) cause).getErrorCode() : 0;
    }

    public boolean equalsTo(int code) {
        return this.code == code;
    }
}
