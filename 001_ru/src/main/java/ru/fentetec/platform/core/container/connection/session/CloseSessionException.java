package ru.fentetec.platform.core.container.connection.session;

/**
 * Unchecked, so callers that close sessions need no throws clause. SessionNotExistException
 * extends it.
 */
public class CloseSessionException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  
}
