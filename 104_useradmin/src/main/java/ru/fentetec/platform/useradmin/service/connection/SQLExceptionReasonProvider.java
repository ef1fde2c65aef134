/*
 * Walks an exception's cause chain, at most ten steps, to the first SQLException or
 * SecadminException, so its message can be shown instead of a wrapper's.
 */
package ru.fentetec.platform.useradmin.service.connection;

import java.sql.SQLException;

import ru.fentetec.platform.securityadmin.SecadminException;

public class SQLExceptionReasonProvider {

    public static Throwable getReason(Exception e) {
        Throwable cause = e;
        int limit = 10;
        while (cause != null && !(cause instanceof SQLException) && !(cause instanceof SecadminException) && limit > 0) {
            cause = cause.getCause();
            limit--;
        }
        // Ten steps without a match, or a match found at depth exactly ten, falls back to e.
        if (limit == 0) {
            cause = e;
        }
        return cause == null ? e : cause;
    }

}
