package ru.fentetec.platform.core.container.authentication;

import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Authenticates a user the caller has already identified (a scheduler user, a token owner).
 */
public class UserAuthenticator implements IAuthenticator {

	private final User user;

	public UserAuthenticator(User user) {
		this.user = user;
	}

	@Override
	public User authenticate() {
		return user;
	}
}
