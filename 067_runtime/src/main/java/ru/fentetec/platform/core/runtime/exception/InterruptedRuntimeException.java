package ru.fentetec.platform.core.runtime.exception;

/**
 * The thread doing the work was interrupted, which cancels the current operation: code -1013.
 */
public class InterruptedRuntimeException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public InterruptedRuntimeException(String threadName) {
		super("user_cancel", -1013, "пользователем запрошена отмена текущей операции (" + threadName + ")");
	}
}
