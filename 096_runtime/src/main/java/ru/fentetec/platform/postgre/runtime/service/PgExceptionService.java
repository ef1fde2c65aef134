/*
 * Maps database errors to platform exceptions by SQLState, read from a Hibernate JDBCException or
 * a plain SQLException. Known states become specific exceptions, and everything else becomes
 * CoreRuntimeException.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.SQLException;

import org.hibernate.JDBCException;
import org.hibernate.exception.SQLGrammarException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.DupValOnIndexException;
import ru.fentetec.platform.core.runtime.exception.InvalidNumberException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ResourceBusyException;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.exception.ZeroDivideException;
import ru.fentetec.platform.core.runtime.service.ExceptionService;

public class PgExceptionService implements ExceptionService {

    @Override
    public RuntimeException convert(Exception e, int errCode) {
	String sqlState = getSqlState(e);
	// A null state is switched as the empty string, which falls to default. The cases are standard
	// PostgreSQL states; for example, 23505 (unique violation) becomes DupValOnIndexException and
	// 55P03 (lock not available) becomes ResourceBusyException.
	switch (sqlState == null ? "" : sqlState) {	
	case "22P02":
	    return new InvalidNumberException();
	case "22012":
	    return new ZeroDivideException();
	case "P0002":
	    return new NoDataFoundException();
	case "P0003":
	    return new TooManyRowsException();
	case "23505":
	    // These exceptions carry the underlying SQLException. It is unwrapped from a
	    // JDBCException; otherwise e itself is cast, which holds because only these two types
	    // produce a non-null state.
	    return new DupValOnIndexException(e instanceof JDBCException ? ((JDBCException) e).getSQLException() : (SQLException) e);
	case "22000":
            return new ValueErrorException(e instanceof JDBCException ? ((JDBCException) e).getSQLException() : (SQLException) e);
	case "55P03":
            return new ResourceBusyException(e instanceof JDBCException ? ((JDBCException) e).getSQLException() : (SQLException) e);
	default:
	    if (e instanceof SQLGrammarException) {
		// A grammar error keeps the vendor error code negated; for example, error code 42 becomes
		// -42.
		return new CoreRuntimeException(0 - ((SQLGrammarException) e).getErrorCode(),  e);
	    }
	    // Every other exception is turned into a SQLException, and non-SQL exceptions are wrapped
	    // in a new one.
	    return new CoreRuntimeException(e instanceof JDBCException ? ((JDBCException) e).getSQLException()
		    : e instanceof SQLException ? (SQLException) e : new SQLException(e));		
	}
    }

    /**
     * Returns null for any exception that is neither a JDBCException nor a SQLException.
     */
    private String getSqlState(Exception e) {
	String sqlState = null;

	if (e instanceof JDBCException) {
	    sqlState = ((JDBCException) e).getSQLState();
	} else if (e instanceof SQLException) {
	    sqlState = ((SQLException) e).getSQLState();
	}
	return sqlState;
    }

}
