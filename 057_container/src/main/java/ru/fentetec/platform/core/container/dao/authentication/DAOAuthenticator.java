package ru.fentetec.platform.core.container.dao.authentication;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Authentication of a user through JAAS login contexts.
 */
public abstract class DAOAuthenticator {

    /**
     * Runs the authentication.
     */
    public abstract void authenticate() throws SpecificDAOAuthenticationException, LoginException, RuntimeException;

    /**
     * Authenticates with one login context.
     */
    protected void authenticate(final LoginContext loginContext) throws SpecificDAOAuthenticationException, LoginException {
        login(loginContext);
    }

    /**
     * Logs in with the login context; subclasses add what they learn from a successful login.
     */
    protected void login(final LoginContext loginContext) throws SpecificDAOAuthenticationException, LoginException {
        loginContext.login();
    }
}
