package ru.fentetec.platform.core.container.authentication;

import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.security.orm.User;

/**
 * One way of finding the platform user of a login attempt (SessionContext.authenticate).
 */
public interface IAuthenticator {

	/**
	 * The user, or null when none matches. SpecificAuthenticationException means the
	 * authenticator holds a more specific exception, given by its getSpecificException.
	 */
	User authenticate() throws SpecificAuthenticationException, LoginException;

}
