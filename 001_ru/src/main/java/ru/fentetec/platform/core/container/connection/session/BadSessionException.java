package ru.fentetec.platform.core.container.connection.session;

/**
 * The user session can no longer be used: its database session was lost or the connection died.
 * Unchecked; ConnectionFactory reacts by reopening the session and retrying once.
 */
public class BadSessionException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public BadSessionException(String message) {
    super(message);
  }

  public BadSessionException(String message, Throwable cause) {
    super(message, cause);
  }

}
