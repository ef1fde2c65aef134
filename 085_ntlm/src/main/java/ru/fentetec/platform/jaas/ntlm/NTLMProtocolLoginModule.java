/*
 * Pass-through NTLM login module that relays raw client message bytes from a BytesMessageCallback.
 * Each login attempt first tries the bytes as a Type 1 message. When the manager accepts them, the
 * Type 2 reply is thrown inside a BytesMessageException for delivery to the client, and the
 * attempt ends there. On the next round the client sends Type 3 bytes. The manager rejects these
 * as not Type 1, and they are then parsed as Type 3 and authenticated.
 */
package ru.fentetec.platform.jaas.ntlm;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import jcifs.ntlmssp.Type3Message;

import org.ntlmv2.liferay.NtlmLogonException;

import ru.fentetec.platform.jaas.BytesMessageCallback;
import ru.fentetec.platform.jaas.BytesMessageException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class NTLMProtocolLoginModule extends BaseNTLMLoginModule<byte[]> {

	private static final ILogger LOGGER = Logger.getLogger(NTLMProtocolLoginModule.class);

	public NTLMProtocolLoginModule(){
		LOGGER.trace("create");
	}

	@SuppressWarnings({"RedundantCast", "ConstantConditions"})
	@Override
	protected byte[] getAuthenticationInformation(CallbackHandler callbackHandler)
			throws NTLMException, IOException, UnsupportedCallbackException {
		LOGGER.trace("getAuthenticationInformation");
		BytesMessageCallback bytesMessageCallback = new BytesMessageCallback();
		Callback[] callbacks = { bytesMessageCallback };
		callbackHandler.handle(callbacks);
        return bytesMessageCallback.getType1Or3Message();
	}

	@Override
	protected byte[] checkAuthenticationInformation(NTLMServer server, byte[] presentedAuthenticationInformation)
			throws NTLMException {
		// Raw bytes carry no separate domain to check, so they pass through unchanged.
		return presentedAuthenticationInformation;
	}

	@Override
	protected void negotiate(NTLMServer server, byte[] authenticationInformation)
			throws IOException, NoSuchAlgorithmException, NtlmLogonException, BytesMessageException {
		LOGGER.trace("negotiate " + server.toString());
		try {
			byte[] type2MessageBytes = server.getManager().negotiate(authenticationInformation, challenge);
			LOGGER.debug("send type2message back to client");
			// Throwing is how the Type 2 challenge reaches the caller, so this round never
			// completes the login.
			throw new BytesMessageException(type2MessageBytes);
		}catch(IOException ie){
			// Only this exact message text marks the bytes as a likely Type 3 message; any other
			// IOException is logged and rethrown.
			if("Not a Type 1 message.".equals(ie.getMessage())) {
				LOGGER.debug("Continue negotiation with type3message");
				Type3Message type3Message = new Type3Message(authenticationInformation);
				authenticate(server, type3Message);
			}else{
				LOGGER.debug("Exception while negotiate:", ie);
				throw ie;
			}
		}
	}
}
