package ru.fentetec.platform.core.runtime.service;

import java.sql.SQLException;

/**
 * Turns database errors into runtime exceptions (NoDataFoundException, DupValOnIndexException ...)
 * by the rules of one database. Found through ServiceLoader.
 */
public interface ExceptionService {

	/**
	 * Returns the exception; it does not throw it.
	 */
	RuntimeException convert(SQLException exception);

	/**
	 * For an exception of the persistence layer that carries an SQLException.
	 */
	RuntimeException convert(RuntimeException exception);
}
