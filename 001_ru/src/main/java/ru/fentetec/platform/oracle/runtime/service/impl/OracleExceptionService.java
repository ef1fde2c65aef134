/*
 * Translates Oracle SQL errors and Hibernate-wrapped JDBC errors into platform runtime exceptions,
 * returning rather than throwing them. The RuntimeException overload unwraps the SQLException and
 * either negates its code for grammar errors or delegates to the SQLException overload.
 */
package ru.fentetec.platform.oracle.runtime.service.impl;

import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.exception.ConstraintViolationException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.DupValOnIndexException;
import ru.fentetec.platform.core.runtime.exception.InvalidNumberException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ResourceBusyException;
import ru.fentetec.platform.core.runtime.exception.ResourceWaitException;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.exception.ZeroDivideException;
import ru.fentetec.platform.core.runtime.service.ExceptionService;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

/**
 * <b>Сервис конвертации исключений</b>
 */
public class OracleExceptionService implements ExceptionService {

	@Override
	public RuntimeException convert(SQLException e) {
		// Конвертируем исключения Оракла в исключения Платформы
		switch (e.getErrorCode()) {
			case 1:
				return new DupValOnIndexException(e);
			case 54:
				return new ResourceBusyException(e);
			case 100:
				return new NoDataFoundException();
			case 1403:
				return new NoDataFoundException();
			case 1422:
				return new TooManyRowsException();
			case 1476:
				return new ZeroDivideException();
			case 1722:
				return new InvalidNumberException();
			case 2292:
				return new ConstraintViolationException(e);
			case 6502:
				return new ValueErrorException(e);
			case 30006:
				return new ResourceWaitException(e);
			// Any unlisted code, including 0, becomes a CoreRuntimeException wrapping e.
			default:
				return new CoreRuntimeException(e);
		}
	}

	@Override
	public RuntimeException convert(RuntimeException e) {
		// Grammar errors are checked first and carry their code negated, e.g. error code 123
		// becomes -123, instead of being mapped by the switch.
		if (HibernateExceptionHandleService.INSTANCE.match(e, HibernateException.SQLGrammarException)) {
			int code = HibernateExceptionHandleService.INSTANCE.getSQLException(e).getErrorCode();
			return new CoreRuntimeException(0 - code, e);
		}
		if (HibernateExceptionHandleService.INSTANCE.match(e, HibernateException.JDBCException)) {
			return convert(HibernateExceptionHandleService.INSTANCE.getSQLException(e));
		}
		// Anything not matched as a Hibernate SQL grammar or JDBC exception is rejected by
		// throwing.
		throw new IllegalArgumentException("Wrong exception type: " + e.getClass().getName());
	}

}
