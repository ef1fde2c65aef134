/*
 * Fills in the hooks of UserDAOAuthenticator for a name-and-password login: the callback handler,
 * the JAAS configuration names taken from GlobalSettings, the login step for one configuration,
 * and a lookup of the user by name. The expired-password case is recognised by scanning the cause
 * chain of the LoginException.
 */
package ru.fentetec.platform.core.container.dao.authentication;

import java.sql.SQLException;
import java.util.List;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Login by user name and password through the JAAS configurations of the container
 * (core.jaas.config.name). With a new password the login also changes the password. An expired
 * password ends in PasswordExpiredException (the specific exception).
 */
public class BasicUserDAOAuthenticator
        extends UserDAOAuthenticator<NamePasswordAuthenticationCallbackHandler, PasswordExpiredException> {

    /**
     * Oracle error "the password has expired".
     */
    private static final int PASSWORD_EXPIRED_ERROR_CODE = 28001;

    private final String userName;
    private final String userPassword;
    private final String newPassword;
    private final String clientInfo;

    /**
     * Passes a null new password, so createCallbackHandler picks the plain handler and no password
     * change is asked for.
     */
    public BasicUserDAOAuthenticator(final String userName, final String userPassword, final String clientInfo) {
        this(userName, userPassword, null, clientInfo);
    }

    public BasicUserDAOAuthenticator(final String userName, final String userPassword, final String newPassword,
            final String clientInfo) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.newPassword = newPassword;
        this.clientInfo = clientInfo;
    }

    @Override
    protected NamePasswordAuthenticationCallbackHandler createCallbackHandler() {
        // Any non-null new password selects the OCI handler, which gets the old password, the new
        // one and the client info together.
        if (newPassword != null) {
            return new OCINamePasswordAuthenticationCallbackHandler(userName, userPassword, newPassword, clientInfo);
        }
        return new NamePasswordAuthenticationCallbackHandler(userName, userPassword, clientInfo);
    }

    @Override
    protected List<String> getJAASConfigNameList(final GlobalSettings settings) throws RuntimeException {
        // The configured names are returned as they stand; no default is added here.
        return settings.getJAASConfigName();
    }

    @Override
    protected void authenticateOnIteration(final LoginContext loginContext, final NamePasswordAuthenticationCallbackHandler callbackHandler)
            throws SpecificDAOAuthenticationException, LoginException {
        try {
            authenticate(loginContext);
        } catch (LoginException e) {
            // Only a failure whose cause chain holds the expired-password SQL error becomes the
            // specific exception. What setSpecificException returns is what is thrown, and any
            // other LoginException is rethrown unchanged.
            if (isPasswordExpired(e)) {
                throw setSpecificException(new PasswordExpiredException(e));
            }
            throw e;
        }
    }

    /**
     * A login module that gives no user data: the user is found by name.
     */
    @Override
    protected User getUserDirect() {
        // Gives null when no user has this name.
        return UserDataAccess.getInstance().getUserByName(userName);
    }

    private static boolean isPasswordExpired(Throwable e) {
        // Starts at e itself and follows getCause. For example, a LoginException caused by an
        // SQLException with the expired-password code gives true, while a chain with other codes
        // or no SQLException gives false.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SQLException && ((SQLException) t).getErrorCode() == PASSWORD_EXPIRED_ERROR_CODE) {
                return true;
            }
        }
        return false;
    }
}
