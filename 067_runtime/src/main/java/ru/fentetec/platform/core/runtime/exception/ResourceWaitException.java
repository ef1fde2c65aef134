package ru.fentetec.platform.core.runtime.exception;

import java.sql.SQLException;

/**
 * The lock wait timed out (WAIT n): code -30006 whatever the driver reports. The message is the
 * driver's.
 */
public class ResourceWaitException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceWaitException(SQLException cause) {
		super("resource_wait", -30006, cause);
	}
}
