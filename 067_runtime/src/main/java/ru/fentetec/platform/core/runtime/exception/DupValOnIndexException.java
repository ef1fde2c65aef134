package ru.fentetec.platform.core.runtime.exception;

import java.sql.SQLException;

/**
 * DUP_VAL_ON_INDEX: a unique constraint violated, code -1 whatever the driver reports.
 */
public class DupValOnIndexException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public DupValOnIndexException() {
		super("dup_val_on_index", -1, "нарушено ограничение уникальности");
	}

	/**
	 * The message is the driver's.
	 */
	public DupValOnIndexException(SQLException cause) {
		super("dup_val_on_index", -1, cause);
	}
}
