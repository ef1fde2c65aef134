package ru.fentetec.platform.core.runtime.exception;

import java.sql.SQLException;

/**
 * ROW_LOCKED / RESOURCE_BUSY: the row is locked by another session (NOWAIT). Code -54 whatever the
 * driver reports. The message is the driver's.
 */
public class ResourceBusyException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceBusyException(SQLException cause) {
		super("resource_busy", -54, cause);
	}
}
