/*
 * Fixes the authenticated outcome of the session check, leaving subclasses to define only the
 * unauthenticated one.
 */
package ru.fentetec.platform.web.ui.tapestry.authentication;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Базовый класс, возвращающий при прохождении аутентификации null.
 * 
 * 
 */
public abstract class SuccessAuthenticatedAuthenticator extends AuthenticationCheckAuthenticator {

  protected SuccessAuthenticatedAuthenticator() {
  }

  @SuppressWarnings("unused")
  @Override
  protected Object onAuthenticated(SessionContext context) throws UIException {
    // Null tells the caller of authenticate() that no page transition is needed.
    return null;
  }

}
