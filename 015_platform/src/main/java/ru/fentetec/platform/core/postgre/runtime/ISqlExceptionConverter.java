/*
 * Lets a pluggable service turn a PostgreSQL SQLException into the platform's runtime exception
 * type.
 */
package ru.fentetec.platform.core.postgre.runtime;

import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public interface ISqlExceptionConverter {

	public CoreRuntimeException convert(SQLException e);

}
