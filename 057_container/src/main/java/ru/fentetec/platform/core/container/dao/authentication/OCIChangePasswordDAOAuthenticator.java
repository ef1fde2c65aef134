/*
 * Runs a JAAS login that changes a password. The constructor packs user name, current password,
 * new password and client info into one callback handler, and authenticate() builds a LoginContext
 * from the named JAAS configuration with that handler and passes it to the overloaded
 * authenticate(LoginContext).
 */
package ru.fentetec.platform.core.container.dao.authentication;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class OCIChangePasswordDAOAuthenticator extends DAOAuthenticator {

    private final String jaasOCIConfigName;
    /**
     * Created once and reused by every authenticate() call.
     */
    private final OCINamePasswordAuthenticationCallbackHandler callbackHandler;

    public OCIChangePasswordDAOAuthenticator(final String jaasOCIConfigName, final String userName,
        final String userPassword, final String newPassword, final String clientInfo) {
        this.jaasOCIConfigName = jaasOCIConfigName;
        this.callbackHandler = new OCINamePasswordAuthenticationCallbackHandler(userName, userPassword, newPassword, clientInfo);
    }

    @Override
    public void authenticate() throws SpecificDAOAuthenticationException, LoginException, RuntimeException {
        // A new LoginContext is built on each call.
        authenticate(new LoginContext(jaasOCIConfigName, callbackHandler));
    }
}
