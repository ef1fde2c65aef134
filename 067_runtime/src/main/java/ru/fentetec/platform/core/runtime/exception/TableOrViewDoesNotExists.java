package ru.fentetec.platform.core.runtime.exception;

import java.sql.SQLException;

/**
 * The statement names a table or view that does not exist: code -942 whatever the driver reports.
 * The message is the driver's.
 */
public class TableOrViewDoesNotExists extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public TableOrViewDoesNotExists(SQLException cause) {
		super("table_or_view_does_not_exist", -942, cause);
	}
}
