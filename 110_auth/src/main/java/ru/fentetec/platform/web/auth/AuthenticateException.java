package ru.fentetec.platform.web.auth;

/**
 * Ошибка аутентификации
 */
public class AuthenticateException extends Exception {

	/**
	 * BaseAuthFilter answers this exception by counting a failed attempt and calling unauthorized.
	 */
	private static final long serialVersionUID = 1L;

	public AuthenticateException() { }

	/**
	 * @param message
	 *            сообщение
	 * @param cause
	 *            исключение, вызвавшее аутентификационную ошибку
	 */
	public AuthenticateException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 *            сообщение
	 */
	public AuthenticateException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 *            исключение, вызвавшее аутентификационную ошибку
	 */
	public AuthenticateException(Throwable cause) {
		super(cause);
	}
}
