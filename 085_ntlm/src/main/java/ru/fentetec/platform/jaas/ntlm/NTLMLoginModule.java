/*
 * Username-and-password NTLM login module for BaseNTLMLoginModule. It reads the name and password
 * through JAAS callbacks into NTLMAuthenticationInformation and lets the server fill in the
 * domain. It then runs the NTLM exchange on the client's behalf. A Type 1 message is sent through
 * the server's manager with the inherited challenge. The Type 2 reply and the credentials are
 * combined into a Type 3 message, which goes to the inherited authenticate.
 */
package ru.fentetec.platform.jaas.ntlm;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;

import org.ntlmv2.liferay.NtlmLogonException;

import ru.fentetec.platform.jaas.BytesMessageException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class NTLMLoginModule extends BaseNTLMLoginModule<NTLMAuthenticationInformation> {
	private static final ILogger LOGGER = Logger.getLogger(NTLMLoginModule.class);

	public NTLMLoginModule(){
		LOGGER.trace("create");
	}

	@SuppressWarnings({"RedundantCast", "ConstantConditions"})
	@Override
	protected NTLMAuthenticationInformation getAuthenticationInformation(CallbackHandler callbackHandler)
			throws NTLMException, IOException, UnsupportedCallbackException {
		LOGGER.trace("getAuthenticationInformation");
		NameCallback nameCallback = new NameCallback("username");
		PasswordCallback passwordCallback = new PasswordCallback("password", false);
		Callback[] callbacks = { nameCallback, passwordCallback };
		// The handler fills both callbacks. A missing name or password then makes the
		// NTLMAuthenticationInformation constructor throw an NTLMException.
		callbackHandler.handle(callbacks);
		return new NTLMAuthenticationInformation(nameCallback.getName(), passwordCallback.getPassword());
	}

	// fixed NTLMSSP negotiate flags
	private static int composeNTLMFlags() {
		// The same value is used for both the Type 1 and the Type 3 message, so the two advertise
		// the same flags.
		return 557571;
	}

	@Override
	protected NTLMAuthenticationInformation checkAuthenticationInformation(NTLMServer server,
			NTLMAuthenticationInformation presentedAuthenticationInformation) throws NTLMException {
		// Domain checking is left to the server, which receives the presented information.
		return server.checkDomain(presentedAuthenticationInformation);
	}

	@Override
	protected void negotiate(NTLMServer server, NTLMAuthenticationInformation authenticationInformation)
			throws IOException, NoSuchAlgorithmException, NtlmLogonException, BytesMessageException {
		LOGGER.trace("negotiate " + server.toString());
		// Built with a null domain and an empty workstation, so only the flags are offered.
		Type1Message type1Message = new Type1Message(composeNTLMFlags(), null, new String());
		// The manager answers the Type 1 bytes with Type 2 bytes tied to the inherited challenge.
		byte[] type2MessageBytes = server.getManager().negotiate(type1Message.toByteArray(), challenge);
		String domain = authenticationInformation.getDomain();
		String user = authenticationInformation.getUser();
		// The Type 3 response is computed from the server's Type 2 challenge, the password as a
		// String, the domain and the user, with an empty workstation.
		Type3Message type3Message = new Type3Message(new Type2Message(type2MessageBytes),
				new String(authenticationInformation.getPassword()), domain, user, new String(),
				composeNTLMFlags());

		authenticate(server, type3Message);
	}
}
