package ru.fentetec.platform.web.auth;

/**
 * Авторизация не инициализирована
 */
public class InitAuthException extends Exception {

	/**
	 * BaseAuthFilter answers this exception by calling initialize, not by counting a failed
	 * attempt.
	 */
	private static final long serialVersionUID = 433816201088320263L;

	public InitAuthException() { }

	/**
	 * @param message
	 *            сообщение
	 * @param cause
	 *            исключение, вызвавшее аутентификационную ошибку
	 */
	public InitAuthException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 *            сообщение
	 */
	public InitAuthException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 *            исключение, вызвавшее аутентификационную ошибку
	 */
	public InitAuthException(Throwable cause) {
		super(cause);
	}
}
