package ru.fentetec.platform.core.dao.datasource;

import java.sql.SQLException;

/**
 * The pool has handed out its maximum number of connections.
 */
public class MaximumConnectionCountException extends SQLException {

	private static final long serialVersionUID = 1L;

	public MaximumConnectionCountException(String message) {
		super(message);
	}

}
