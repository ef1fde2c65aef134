/*
 * Translates PostgreSQL errors into platform runtime exceptions by their SQLSTATE code. The
 * SQLException overload does the mapping, and the RuntimeException overload unwraps the
 * SQLException held inside a Hibernate exception and passes it to the first.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.exception.ConstraintViolationException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.DupValOnIndexException;
import ru.fentetec.platform.core.runtime.exception.InvalidNumberException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ResourceBusyException;
import ru.fentetec.platform.core.runtime.exception.TableOrViewDoesNotExists;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.exception.ZeroDivideException;
import ru.fentetec.platform.core.runtime.service.ExceptionService;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public class PgExceptionService implements ExceptionService {

    public RuntimeException convert(SQLException e) {
        String sqlState = e.getSQLState();
        // An exception with no SQLSTATE cannot be classified and falls through to the generic
        // wrapper below.
        if (sqlState != null) {
            switch (sqlState) {
                // P0002 and P0003 are the PL/pgSQL no-data-found and too-many-rows conditions, and
                // these are mapped without keeping the cause.
                case "P0002":
                    return new NoDataFoundException();
                case "P0003":
                    return new TooManyRowsException();
                case "22012":
                    return new ZeroDivideException();
                case "22P02":
                    return new InvalidNumberException();
                // Foreign-key (23503) and unique (23505) violations keep the original exception as
                // the cause.
                case "23503":
                    return new ConstraintViolationException(e);
                case "23505":
                    return new DupValOnIndexException(e);
                case "55P03":
                    return new ResourceBusyException(e);
                case "42P01":
                    return new TableOrViewDoesNotExists(e);
                // Truncation (22001) and numeric range (22003) errors pass a fixed negative code
                // with the cause, while the general data exception 22000 passes none.
                case "22001":
                    return new ValueErrorException(-12899, e);
                case "22003":
                    return new ValueErrorException(-1438, e);
                case "22000":
                    return new ValueErrorException(e);
                // Any other SQLSTATE is wrapped unchanged in the generic core exception.
                default:
                    return new CoreRuntimeException(e);
            }
        }
        return new CoreRuntimeException(e);
    }

    /**
     * Only SQL-grammar and JDBC Hibernate exceptions are accepted, and anything else is rejected
     * with an IllegalArgumentException instead of being converted.
     */
    public RuntimeException convert(RuntimeException e) {
        if(HibernateExceptionHandleService.INSTANCE.match(e, HibernateException.SQLGrammarException)){
            return this.convert(HibernateExceptionHandleService.INSTANCE.getSQLException(e));
        }
        if(HibernateExceptionHandleService.INSTANCE.match(e, HibernateException.JDBCException)){
            return this.convert(HibernateExceptionHandleService.INSTANCE.getSQLException(e));
        }
        throw new IllegalArgumentException("Wrong exception type: " + e.getClass().getName());
    }
}
