/*
 * Maps PostgreSQL errors to the platform's exception types for sessions whose SQL dialect targets
 * PostgreSQL. The SQLException path switches on the five-character SQLSTATE, falls back to an
 * optional plug-in converter, and then falls back to a generic CoreRuntimeException. The
 * RuntimeException path takes the SQLException out of the two supported Hibernate exception kinds
 * and reuses the same mapping. isSuitableFor decides when this service applies.
 */
package ru.fentetec.platform.core.postgre.runtime;

import java.sql.SQLException;

import org.postgresql.util.PSQLException;
import org.postgresql.util.ServerErrorMessage;

import ru.fentetec.platform.core.dao.ExceptionService;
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
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public class PgExceptionService implements ExceptionService {

	/**
	 * Resolved once when the class loads and may be null, in which case unmatched SQLSTATEs get a
	 * plain CoreRuntimeException.
	 */
	private static final ISqlExceptionConverter SQL_EXCEPTION_CONVERTER = ServiceUtils.lookup(ISqlExceptionConverter.class, null, false);

	@Override
	public RuntimeException convert(SQLException e) {
		String sqlState = e.getSQLState();
		// A null SQLSTATE becomes an empty string because switching on a null String throws
		// NullPointerException; the empty string then reaches the default branch.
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
			return new DupValOnIndexException(e);
		// Value errors share one type; the truncation (22001) and numeric-out-of-range (22003)
		// states also pass a fixed negative code, so 22003 yields ValueErrorException(-1438, e).
		case "22000":
			return new ValueErrorException(e);
		case "22001":
			return new ValueErrorException(-12899, e);
		case "22003":
			return new ValueErrorException(-1438, e);
		// Foreign-key violations (23503) become ConstraintViolationException only when the
		// referential-integrity routine raised them on an UPDATE; any other case gets a
		// CoreRuntimeException with a fixed code.
		case "23503":
			return isConstraintViolationException(e) ? new ConstraintViolationException(e) : new CoreRuntimeException(-2291, e);
		case "55P03":
			return new ResourceBusyException(e);
		case "42P01":
			return new TableOrViewDoesNotExists(e);
		default:
			if (SQL_EXCEPTION_CONVERTER != null) {
				return SQL_EXCEPTION_CONVERTER.convert(e);
			}
			return new CoreRuntimeException(e);
		}
	}

	@Override
	public RuntimeException convert(RuntimeException e) {
		// Both supported Hibernate kinds carry an SQLException, which then goes through the
		// SQLSTATE mapping above.
		if (HibernateExceptionHandleService.INSTANCE.match(e, HibernateException.SQLGrammarException)) {
			return convert(HibernateExceptionHandleService.INSTANCE.getSQLException(e));
		}
		if (HibernateExceptionHandleService.INSTANCE.match(e, HibernateException.JDBCException)) {
			return convert(HibernateExceptionHandleService.INSTANCE.getSQLException(e));
		}
		// Any other RuntimeException is rejected, so callers must pass only Hibernate SQL grammar
		// or JDBC exceptions.
		throw new IllegalArgumentException("Wrong exception type: " + e.getClass().getName());
	}

	@Override
	public boolean isSuitableFor(Session session) {
		return session.getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
	}

	/**
	 * True only for a PSQLException whose server routine is ri_ReportViolation and whose message
	 * begins with UPDATE, both compared case-insensitively; a message starting with "update ..."
	 * passes and one starting with "insert ..." does not. Any other SQLException type gives false.
	 */
	private boolean isConstraintViolationException(SQLException e) {
		if (e instanceof PSQLException) {
			PSQLException se = (PSQLException) e;
			ServerErrorMessage errorMessage = se.getServerErrorMessage();
			return errorMessage.getRoutine().equalsIgnoreCase("ri_ReportViolation")
						&& errorMessage.getMessage().matches("(?i)UPDATE.*");
		}
		return false;
	}

}
