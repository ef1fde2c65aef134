package ru.fentetec.platform.useradmin.service.rights.exception;

/**
 * Исключение для сервиса работы с правами.
 */
public class RightsException extends Exception {

  private static final long serialVersionUID = -8099201480513575220L;

  /**
   * Создает экземпляр класса с сообщением с клиенту.
   *
   * @param message сообщение.
   */
  public RightsException(final String message) {
    super(message);
  }

  /**
   * Создает экземпляр исключения.
   *
   * @param message сообщение.
   * @param cause   причина.
   */
  public RightsException(final String message, final Throwable cause) {
    // The underlying failure is kept as the cause, so its stack trace stays attached when the
    // error is rethrown.
    super(message, cause);
  }
}
