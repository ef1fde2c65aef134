package ru.fentetec.platform.web.admin.services;

import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.web.admin.security.AuthenticationException;

/**
 * Authentication and authorization service interface.
 */
public interface Authenticator {
	/**
	 * Returns true if user is logged in.
	 * @return	true if user is logged in.
	 */
	boolean isLoggedIn();
	/**
	 * Log in user with given username and password.
	 * @param username			username
	 * @param password			password
	 * @throws AuthenticationException	Any authentication error has occurred.
	 */
	void login(String username, String password) throws AuthenticationException;
	/**
	 * Logs user out. If user is already logged out, nothing happens.
	 */
	void logout();
	/**
	 * Returns logged user or null if user is not logged in.
	 * @return	current logged in user.
	 */
    User getLoggedUser();
}
