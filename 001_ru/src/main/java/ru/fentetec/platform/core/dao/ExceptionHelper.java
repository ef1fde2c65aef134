package ru.fentetec.platform.core.dao;

import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.Session;

/**
 * Converts database errors with the ExceptionService that is suitable for the session's database.
 */
public class ExceptionHelper {

	private ExceptionHelper() {
	}

	/**
	 * Returns the converted exception without throwing it.
	 */
	public static RuntimeException convert(SQLException exception, Session session) {
		return getService(session).convert(exception);
	}

	public static RuntimeException convert(RuntimeException exception, Session session) {
		return getService(session).convert(exception);
	}

	/**
	 * Exactly one registered service must be suitable, otherwise ServiceConfigurationError.
	 */
	private static ExceptionService getService(Session session) {
		return ServiceUtils.lookup(ExceptionService.class, service -> service.isSuitableFor(session), true);
	}

}
