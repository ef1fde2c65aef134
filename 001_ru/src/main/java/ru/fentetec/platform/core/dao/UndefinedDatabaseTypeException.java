package ru.fentetec.platform.core.dao;

/**
 * No database type of this name has been defined yet.
 */
public class UndefinedDatabaseTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	UndefinedDatabaseTypeException(String name) {
		super("Undefined database type " + name);
	}

}
