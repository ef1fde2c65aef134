package ru.fentetec.platform.core.container.authentication;

import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationContext;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationException;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * One round of an NTLM handshake. A type 1 message ends in the specific exception that carries
 * the type 2 challenge and the context for the next round; a type 3 message gives the user.
 */
public class NTLMProtocolAuthenticator implements IAuthenticator {

	private final NTLMProtocolAuthenticationContext context;
	private final byte[] message;

	private NTLMProtocolAuthenticationException specificException;

	public NTLMProtocolAuthenticator(NTLMProtocolAuthenticationContext context, byte[] message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public User authenticate() throws SpecificAuthenticationException, LoginException {
		try {
			return SecurityDataAccess.getInstance().authenticateUser(context, message);
		} catch (NTLMProtocolAuthenticationException e) {
			specificException = e;
			throw new SpecificAuthenticationException();
		}
	}

	public NTLMProtocolAuthenticationException getSpecificException() {
		return specificException;
	}
}
