package ru.fentetec.platform.core.dao;

import java.sql.SQLException;

import ru.fentetec.platform.hibernate.Session;

/**
 * Converts the database errors of one kind of database into platform exceptions. Implementations
 * are found through ServiceLoader; ExceptionHelper picks the one suitable for the session.
 */
public interface ExceptionService {

	RuntimeException convert(SQLException e);

	/**
	 * Converts a Hibernate JDBC exception through its SQLException.
	 */
	RuntimeException convert(RuntimeException e);

	boolean isSuitableFor(Session session);

}
