/*
 * Checked exception with one fixed message saying the password has expired, with or without a
 * wrapped cause.
 */
package ru.fentetec.platform.core.container.dao;

public class PasswordExpiredException extends Exception {
  
  private static final long serialVersionUID = 1L;
  
  private static final String MESSAGE = "The password has expired";
  
  public PasswordExpiredException() {
    super(MESSAGE);
  }
  
  public PasswordExpiredException(Throwable t) {
    super(MESSAGE, t);
  }
}
