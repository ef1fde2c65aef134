/*
 * Handles the BASIC scheme: the credential is Base64-decoded into "username:password" and checked
 * through the current session context, together with the client's remote host.
 */
package ru.fentetec.platform.web.ui.rest.security;

import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.ui.rest.Messages;

public class BasicAuthentication extends AbstractAuthentication.AuthorizationHeaderAuthentication {

    public BasicAuthentication() {
        super("BASIC");
    }

    private final static ILogger LOGGER = Logger.getLogger(BasicAuthentication.class);

    @Override protected void doAuthenticate(String authenticationString, HttpServletRequest httpRequest) throws CoreRuntimeException, PasswordExpiredException {
        try {
            LOGGER.debug("basic authentication");
            // A malformed Base64 string throws IllegalArgumentException, which the catch below
            // turns into the same incorrect-credentials error as a missing colon.
            byte[] authData = Base64.getDecoder().decode(authenticationString.getBytes());
            String usernameAndPassword = new String(authData);
            // Limit 2 splits on the first colon only, so "alice:p:w" yields user "alice" and
            // password "p:w"; text with no colon yields one element and is rejected.
            String[] credentials = usernameAndPassword.split(":", 2);
            if(credentials != null && credentials.length == 2) {
                String username = credentials[0];
                String password = credentials[1];
                LOGGER.info("try to authenticate user '" + username + "'");
                SessionContext.get().authenticate(username, password, httpRequest.getRemoteHost(), false);
            } else {
                // AssertionError is an Error, so the filter's catch (Exception) blocks do not
                // handle it.
                throw new AssertionError(Messages.getString("AUTHENTICATION_INCORRECT_CREDENTIALS"));
            }
        } catch (IllegalArgumentException e) {
            throw new AssertionError(Messages.getString("AUTHENTICATION_INCORRECT_CREDENTIALS"), e);
        }
    }
}
