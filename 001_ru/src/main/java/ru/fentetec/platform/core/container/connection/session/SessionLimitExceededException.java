/*
 * Checked exception, declared by SessionService.open, for an exceeded user session limit; both
 * constructors use one fixed message.
 */
package ru.fentetec.platform.core.container.connection.session;

public class SessionLimitExceededException extends Exception {
  
  private static final long serialVersionUID = 1L;
  
  private static final String MESSAGE = "User session limit exceeded";
  
  public SessionLimitExceededException() {
    super(MESSAGE);
  }
  
  public SessionLimitExceededException(Throwable cause) {
    super(MESSAGE, cause);
  }
  
}
