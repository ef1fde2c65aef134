package ru.fentetec.platform.web.auth;

/**
 * Требуется дальнейшая аутентификация
 */
public class ChallengeException extends Exception {

	/**
	 * BaseAuthFilter answers this exception by calling challenge, not by counting a failed attempt.
	 */
	private static final long serialVersionUID = 1L;

	public ChallengeException() { }

	/**
	 * @param message
	 *            сообщение
	 */
	public ChallengeException(String message) {
		super(message);
	}
}
