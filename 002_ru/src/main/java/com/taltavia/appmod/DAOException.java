package com.taltavia.appmod;

/**
 * Failure of the data access to the application system or the document store.
 */
public class DAOException extends Exception {

  public DAOException(int errorCode, String message, Exception exception)
  {
    super(errorCode + ": " + message, exception);
  }

  public DAOException(String msg, Exception ex)
  {
    super(msg, ex);
  }

  public DAOException(Exception ex)
  {
    super(ex);
  }

  public DAOException(String msg)
  {
    super(msg);
  }

  public DAOException()
  {
    super();
  }
}
