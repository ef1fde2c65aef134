/*
 * Contract the REST authentication filter calls for one Authorization scheme; an implementation
 * checks the request's credentials and signals failure by throwing.
 */
package ru.fentetec.platform.web.ui.rest.security;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public interface IAuthentication {

    void authenticate(HttpServletRequest request) throws CoreRuntimeException, SessionLimitExceededException, PasswordExpiredException;

}
