/*
 * Base for form-based modules. Each attempt exposes the request URI as ACTION and delegates to
 * doAuthenticate. A first visit answers 200, failures and challenges answer 401, and cancel does
 * nothing.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;

public abstract class FormAuthFilter extends BaseAuthFilter {

    public static final String ACTION = "ACTION";

    @Override
    protected void initialize(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_OK);
    }

    @Override
    protected void unauthorized(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    }

    @Override
    protected void challenge(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    }

    @Override
    protected void cancel(HttpServletRequest request, HttpServletResponse response) throws IOException {
    }

    @Override
    protected Subject doFilterInternal(HttpServletRequest request, HttpServletResponse response)
            throws IOException, AuthenticateException, ChallengeException, InitAuthException {
        // Set on every attempt. After a successful attempt BaseAuthFilter clears all request
        // attributes, ACTION included.
        request.setAttribute(ACTION, request.getRequestURI());
        return doAuthenticate(request, response);
    }

    /**
     * Аутентификация
     */
    protected abstract Subject doAuthenticate(HttpServletRequest request, HttpServletResponse response)
            throws InitAuthException, AuthenticateException, IOException, ChallengeException;

    /**
     * @return имя поля для ввода логина
     */	
    protected String getUsernameInputName() {
            // Field names carry the filter name, so forms of several modules do not clash. For
            // example, filter "ldap" gives ldap_username and ldap_password.
            return name + "_username";
    }
	
    /**
     * @return имя поля для ввода пароля
     */
    protected String getPasswordInputName() {
            return name + "_password";
    }
}
