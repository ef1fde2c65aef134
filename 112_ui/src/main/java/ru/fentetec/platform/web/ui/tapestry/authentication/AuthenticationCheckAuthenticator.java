package ru.fentetec.platform.web.ui.tapestry.authentication;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Базовый класс "компонента" для контроля аутентификации пользователя.
 * 
 * 
 */
public abstract class AuthenticationCheckAuthenticator implements IAuthenticator {

  protected AuthenticationCheckAuthenticator() {
  }

  /**
   * Метод аутентификации. Если пользователь аутентифицирован, то вызывается
   * метод onAuthenticated(), иначе - метод onNotAuthenticated().
   * 
   * @return Результат вызванного метода onAuthenticated() или
   *         onNotAuthenticated()
   * @throws UIException
   *           В случае ошибки проверки аутентификации
   */
  @Override
  public Object authenticate() throws UIException {
    SessionContext context = SessionContext.get();
    if (!context.isAuthenticated()) {
      return onNotAuthenticated(context);
    }
    else {
      return onAuthenticated(context);
    }
  }

  protected abstract Object onNotAuthenticated(SessionContext context) throws UIException;

  protected abstract Object onAuthenticated(SessionContext context) throws UIException;

}
