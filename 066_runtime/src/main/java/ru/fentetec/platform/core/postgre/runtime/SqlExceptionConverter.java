/*
 * Converts a JDBC SQLException into a CoreRuntimeException, giving chosen PostgreSQL errors a
 * fixed numeric code picked by SQL state and, for state 22007, by the server routine that raised
 * it.
 */
package ru.fentetec.platform.core.postgre.runtime;

import java.sql.SQLException;

import org.postgresql.util.PSQLException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class SqlExceptionConverter implements ISqlExceptionConverter {

    @Override
    public CoreRuntimeException convert(SQLException exception) {
        if (exception instanceof PSQLException) {
            PSQLException pgsException = (PSQLException) exception;

            if ("22007".equalsIgnoreCase(pgsException.getSQLState())) {
                // Without a server error message the routine is empty, so neither routine check
                // matches and control falls to the generic wrapper.
                String pgsRoutine = pgsException.getServerErrorMessage() != null ? pgsException.getServerErrorMessage().getRoutine() : "";

                if ("from_char_parse_int_len".equalsIgnoreCase(pgsRoutine)) {
                    return new CoreRuntimeException(exception.getMessage(), -1858, exception);
                } else if ("from_char_seq_search".equalsIgnoreCase(pgsRoutine)) {
                    return new CoreRuntimeException(exception.getMessage(), -1843, exception);
                }
            } else if ("22008".equalsIgnoreCase(pgsException.getSQLState())) {
                // 22008 is deliberately not mapped to a specific error code
            } else if ("23502".equalsIgnoreCase(pgsException.getSQLState())) {
                return new CoreRuntimeException(exception.getMessage(), -1400, exception);
            }
        }
        // Reached for non-PostgreSQL exceptions, unmatched states, 22008, and 22007 from other
        // routines; no code is set.
        return new CoreRuntimeException(exception);
    }
}
