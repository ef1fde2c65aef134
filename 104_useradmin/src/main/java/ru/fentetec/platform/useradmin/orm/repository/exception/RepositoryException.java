/*
 * Unchecked persistence exception for repository methods, built from a plain message, a
 * String.format pattern with arguments, or a message with a wrapped cause.
 */
package ru.fentetec.platform.useradmin.orm.repository.exception;

import javax.persistence.PersistenceException;

/**
 * Исключения репозиторных методов
 *
 */
public class RepositoryException extends PersistenceException {

	private static final long serialVersionUID = 5479767519631933848L;

	public RepositoryException(String message) {
		super(message);
	}

	/**
	 * The message is expanded with String.format, so a literal % in it must be written as %%.
	 */
	public RepositoryException(String message, Object... arg) {
		super(String.format(message, arg));
	}

	public RepositoryException(String message, Throwable cause) {
		super(message,cause);
	}

}
