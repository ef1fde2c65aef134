package ru.fentetec.platform.core.runtime.exception;

/**
 * DBMS_LOB.UNOPENED_FILE, e.g. closing a LOB that is not open: code -22289.
 */
public class UnopenedFileException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public UnopenedFileException() {
		super("unopened_file", -22289, "невозможно выполнить операцию над неоткрытым файлом или LOB");
	}
}
