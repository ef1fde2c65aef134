package ru.fentetec.platform.core.runtime.exception;

import java.sql.SQLException;

/**
 * A referential constraint violated, e.g. a child record found: code -2292 whatever the driver
 * reports. The message is the driver's.
 */
public class ConstraintViolationException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public ConstraintViolationException(SQLException cause) {
		super("constraint_violation", -2292, cause);
	}
}
