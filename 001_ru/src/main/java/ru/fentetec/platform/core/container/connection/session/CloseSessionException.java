package ru.fentetec.platform.core.container.connection.session;

/**
 * Unchecked, so callers that close sessions need no throws clause. SessionNotExistException
 * extends it.
 */
public class CloseSessionException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public CloseSessionException() {
  }

  /**
   * @param message why the session is closed, e.g. the text of a kill event
   */
  public CloseSessionException(String message) {
    super(message);
  }
  
}
