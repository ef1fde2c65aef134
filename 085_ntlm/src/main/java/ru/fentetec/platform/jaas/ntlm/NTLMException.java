/*
 * Login failure raised by the NTLM modules. As a LoginException, JAAS callers can catch it.
 */
package ru.fentetec.platform.jaas.ntlm;

import javax.security.auth.login.LoginException;

@SuppressWarnings("WeakerAccess")
public class NTLMException extends LoginException {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	protected NTLMException() {
		super();
	}

	public NTLMException(String message) {
		super(message);
	}

	/**
	 * LoginException has no constructor that takes a cause, so the cause is attached through
	 * initCause.
	 */
	public NTLMException(String message, Throwable e) {
		super(message);
		initCause(e);
	}
}
