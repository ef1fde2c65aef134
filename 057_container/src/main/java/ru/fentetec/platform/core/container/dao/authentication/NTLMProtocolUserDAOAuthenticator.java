package ru.fentetec.platform.core.container.dao.authentication;

import java.util.List;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.jaas.BytesMessageException;

/**
 * One round of NTLM auto logon. Without a context the message is a type 1 message and a new login
 * starts with the auto logon JAAS configurations; with a context the message is the client's
 * type 3 answer and the pending login resumes. A challenge ends in NTLMProtocolAuthenticationException
 * (the specific exception) with the type 2 message and the context for the next round.
 */
public class NTLMProtocolUserDAOAuthenticator
        extends UserDAOAuthenticator<NTLMProtocolAuthenticationCallbackHandler, NTLMProtocolAuthenticationException> {

    private final NTLMProtocolAuthenticationContext context;
    private final byte[] message;

    public NTLMProtocolUserDAOAuthenticator(final NTLMProtocolAuthenticationContext context, final byte[] ntlmType1Or3Message) {
        this.context = context;
        this.message = ntlmType1Or3Message;
    }

    @Override
    public void authenticate() throws SpecificDAOAuthenticationException, LoginException, RuntimeException {
        if (context == null) {
            super.authenticate();
        } else {
            authenticateOnIteration(context.getLoginContext(), createCallbackHandler());
        }
    }

    @Override
    protected NTLMProtocolAuthenticationCallbackHandler createCallbackHandler() {
        if (context == null) {
            return new NTLMProtocolAuthenticationCallbackHandler(message);
        }
        NTLMProtocolAuthenticationCallbackHandler callbackHandler = context.getCallbackHandler();
        callbackHandler.setType3Message(message);
        return callbackHandler;
    }

    @Override
    protected List<String> getJAASConfigNameList(final GlobalSettings settings) throws RuntimeException {
        return settings.getAutoLogonJAASConfigNameList();
    }

    @Override
    protected void authenticateOnIteration(final LoginContext loginContext, final NTLMProtocolAuthenticationCallbackHandler callbackHandler)
            throws SpecificDAOAuthenticationException, LoginException {
        try {
            authenticate(loginContext);
        } catch (BytesMessageException e) {
            throw setSpecificException(new NTLMProtocolAuthenticationException(
                    new NTLMProtocolAuthenticationContext(callbackHandler, loginContext), e.getType2Message()));
        }
    }
}
