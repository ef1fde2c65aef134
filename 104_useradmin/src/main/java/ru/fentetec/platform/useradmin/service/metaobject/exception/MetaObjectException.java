package ru.fentetec.platform.useradmin.service.metaobject.exception;

/**
 * Исключение для сервиса работы с метаобъектами.
 */
public class MetaObjectException extends Exception {

  private static final long serialVersionUID = -3312439273437684822L;

  /**
   * Создает экземпляр класса с сообщением с клиенту.
   *
   * @param message сообщение.
   */
  public MetaObjectException(final String message) {
    // Carries only a message with no cause. When wrapping another exception, use the two-argument
    // constructor so the original stack trace is kept.
    super(message);
  }

  /**
   * Создает экземпляр исключения.
   *
   * @param message сообщение.
   * @param cause причина.
   */
  public MetaObjectException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
