/*
 * Exception for a write to a LOB that was opened read-only; its id, code and message are fixed, so
 * it takes no arguments.
 */
package ru.fentetec.platform.core.runtime.exception;

/**
 * Writing to a LOB opened read-only: code -22294.
 */
public class CanNotUpdateReadOnlyLOBException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public CanNotUpdateReadOnlyLOBException() {
		super("cannot_update_read_only_lob", -22294,
				"невозможно обновить LOB, открытый в режиме только для чтения");
	}
}
