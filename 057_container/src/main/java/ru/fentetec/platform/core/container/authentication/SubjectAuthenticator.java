package ru.fentetec.platform.core.container.authentication;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Maps a JAAS subject authenticated elsewhere (for example by an auth filter) to a platform user.
 */
public class SubjectAuthenticator implements IAuthenticator {

	private final Subject subject;

	public SubjectAuthenticator(Subject subject) {
		this.subject = subject;
	}

	@Override
	public User authenticate() throws SpecificAuthenticationException, LoginException {
		return SecurityDataAccess.getInstance().authenticateUser(subject);
	}
}
