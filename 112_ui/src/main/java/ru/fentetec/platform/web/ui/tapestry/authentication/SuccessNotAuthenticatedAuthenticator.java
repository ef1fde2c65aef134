/*
 * Fixes the unauthenticated outcome of the session check; subclasses define only the authenticated
 * one.
 */
package ru.fentetec.platform.web.ui.tapestry.authentication;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Базовый класс, возвращающий при непрохождении аутентификации null.
 * 
 * 
 */
public abstract class SuccessNotAuthenticatedAuthenticator extends AuthenticationCheckAuthenticator {

  protected SuccessNotAuthenticatedAuthenticator() {
  }

  @SuppressWarnings("unused")
  @Override
  protected Object onNotAuthenticated(SessionContext context) throws UIException {
    // Null means no page transition, so for LogoutAuthenticator a call with no logged-in user does
    // nothing.
    return null;
  }

}
