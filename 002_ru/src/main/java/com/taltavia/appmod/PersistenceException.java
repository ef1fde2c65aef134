/*
 * A DAOException subclass with no behaviour of its own; each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package com.taltavia.appmod;

public class PersistenceException extends DAOException {
  public PersistenceException(int errorCode, String message, Exception exception)
  {
    super(errorCode, message, exception);
  }

  public PersistenceException(String msg, Exception ex)
  {
    super(msg, ex);
  }

  public PersistenceException(Exception ex)
  {
    super(ex);
  }

  public PersistenceException(String msg)
  {
    super(msg);
  }

  public PersistenceException()
  {
    super();
  }
}
