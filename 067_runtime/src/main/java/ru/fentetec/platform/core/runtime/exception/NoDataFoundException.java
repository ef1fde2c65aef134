package ru.fentetec.platform.core.runtime.exception;

/**
 * NO_DATA_FOUND: code 100 (ORA-01403), positive as SQLCODE gives it.
 */
public class NoDataFoundException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public NoDataFoundException() {
		super("no_data_found", NO_DATA_FOUND, "данные не найдены");
	}
}
