package ru.fentetec.platform.core.container.authentication;

import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Login with name and password, or with a client certificate: then the name is the certificate's
 * subject DN and the password its issuer DN.
 */
public class BasicAuthenticator implements IAuthenticator {

	private final String userName;
	private final String userPassword;
	private final String clientInfo;
	private final boolean loginByCert;

	private PasswordExpiredException specificException;

	public BasicAuthenticator(String userName, String userPassword, String clientInfo, boolean loginByCert) {
		this.userName = userName;
		this.userPassword = userPassword;
		this.clientInfo = clientInfo;
		this.loginByCert = loginByCert;
	}

	/**
	 * An expired password is kept as the specific exception.
	 */
	@Override
	public User authenticate() throws SpecificAuthenticationException, LoginException {
		if (loginByCert) {
			return UserDataAccess.getInstance().getUserByCert(userName, userPassword);
		}
		try {
			return SecurityDataAccess.getInstance().authenticateUser(userName, userPassword, clientInfo);
		} catch (PasswordExpiredException e) {
			specificException = e;
			throw new SpecificAuthenticationException();
		}
	}

	public PasswordExpiredException getSpecificException() {
		return specificException;
	}
}
