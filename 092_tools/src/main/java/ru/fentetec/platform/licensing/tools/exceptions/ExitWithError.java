package ru.fentetec.platform.licensing.tools.exceptions;

/**
 * Класс внутреннего исключения.
 */
public class ExitWithError extends Exception {

	private static final long serialVersionUID = -3571904667972570731L;

	/**
	 * Конструктор.
	 */
	public ExitWithError() {
		super();
	}

	/**
	 * Конструктор через указание описания.
	 *
	 * @param message
	 *            Описание.
	 */
	public ExitWithError(final String message) {
		super(message);
	}

	
	/**
	 * Исключение через указание причины.
	 *
	 * @param cause
	 *            Причина.
	 */
	public ExitWithError(final Throwable cause) {
		super(cause);
	}

	/**
	 * Конструктор исключения.
	 *
	 * @param message
	 *            Описание.
	 * @param cause
	 *            Причина.
	 */
	public ExitWithError(final String message, final Throwable cause) {
		super(message, cause);
	}
	

}
