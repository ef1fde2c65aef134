package ru.fentetec.platform.core.dao;

/**
 * A database unit has no database of the requested type.
 */
public class UndefinedDatabaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	UndefinedDatabaseException(String alias, DatabaseType type) {
		super("No database of type " + type + " is defined for database unit " + alias);
	}

}
