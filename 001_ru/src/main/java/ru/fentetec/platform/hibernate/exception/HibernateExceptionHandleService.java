package ru.fentetec.platform.hibernate.exception;

import java.sql.SQLException;
import java.util.function.Supplier;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Tests and unpacks Hibernate exceptions through the {@link HibernateException} kinds.
 */
public interface HibernateExceptionHandleService {

	HibernateExceptionHandleService INSTANCE = ServiceUtils.lookup(HibernateExceptionHandleService.class);

	/**
	 * The SQLException carried by a JDBC exception.
	 */
	SQLException getSQLException(RuntimeException e);

	String getEntityName(RuntimeException e);

	Object getEntityIdentifier(RuntimeException e);

	boolean match(RuntimeException e, HibernateException required);

	/**
	 * Runs the handler when e is of the required kind; otherwise rethrows e.
	 */
	static void handle(RuntimeException e, HibernateException required, Runnable handler) {
		if (!INSTANCE.match(e, required)) {
			throw e;
		}
		handler.run();
	}

	/**
	 * Returns the handler's result when e is of the required kind; otherwise rethrows e.
	 */
	static <T> T handle(RuntimeException e, HibernateException required, Supplier<T> handler) {
		if (!INSTANCE.match(e, required)) {
			throw e;
		}
		return handler.get();
	}
}
