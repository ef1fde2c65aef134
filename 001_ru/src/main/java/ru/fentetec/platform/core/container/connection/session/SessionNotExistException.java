package ru.fentetec.platform.core.container.connection.session;

/**
 * Исключение, возникающее при отсутствии запрашиваемой пользовательской сессии
 */
public class SessionNotExistException extends CloseSessionException {
  
  private static final long serialVersionUID = 1L;
  
}
