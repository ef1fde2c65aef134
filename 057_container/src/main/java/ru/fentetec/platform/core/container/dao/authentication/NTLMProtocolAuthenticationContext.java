package ru.fentetec.platform.core.container.dao.authentication;

import javax.security.auth.login.LoginContext;

/**
 * A pending NTLM login between the challenge and the client's answer: the callback handler and
 * the login context to resume.
 */
public class NTLMProtocolAuthenticationContext {

    private final NTLMProtocolAuthenticationCallbackHandler callbackHandler;
    private final LoginContext loginContext;

    public NTLMProtocolAuthenticationContext(final NTLMProtocolAuthenticationCallbackHandler callbackHandler,
            final LoginContext loginContext) {
        this.callbackHandler = callbackHandler;
        this.loginContext = loginContext;
    }

    public NTLMProtocolAuthenticationCallbackHandler getCallbackHandler() {
        return callbackHandler;
    }

    public LoginContext getLoginContext() {
        return loginContext;
    }
}
