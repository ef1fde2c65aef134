/*
 * Runs the NTLM handshake over repeated requests. The base class checks the "NTLM" prefix on the
 * Authorization header and decodes the Base64 token. This class passes the token to the session
 * context. A null reply means the client is authenticated. Otherwise the reply is Base64-encoded
 * and returned as the next WWW-Authenticate value, which the base class sends with status 401.
 */
package ru.fentetec.platform.web.auth;

import javax.servlet.annotation.WebServlet;

import org.apache.commons.codec.binary.Base64;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * Сервлет аутентификации по схеме NTLM.
 */
@WebServlet(name = "NTLMAuthServlet", urlPatterns = { "/authntlm" })
public class NTLMAuthServlet extends BaseAuthServlet {

	private static final long serialVersionUID = 1L;

	private static final String NTLM = "NTLM";
	// The trailing space separates the scheme name from the Base64 token in the challenge header.
	private static final String NTLM_PREFIX = NTLM + " ";

	/**
	 * URL сервлета
	 */
	private static String servletUrl;

	@Override
	public void setServletURL(String ServletURL) {
		servletUrl = ServletURL;
	}

	@Override
	protected String getAuthorizationPrefix() {
		// The base class compares this case-insensitively with the first four characters of the
		// Authorization header.
		return NTLM;
	}

	@Override
	protected String getDefaultWWWAuthenticate() {
		// A bare "NTLM" challenge, without a token, asks the client to start the handshake.
		return NTLM;
	}

	@Override
	protected String authenticate(byte[] authorizationBinary, SessionContext context, String clientInfo)
			throws PasswordExpiredException, CoreRuntimeException {
		byte[] type2Message = context.authenticate(authorizationBinary, clientInfo);
		// A null reply from the context ends the handshake, and the base class answers 200.
		if (type2Message == null) {
			// ок! клиент аутентифицирован
			return null;
		}
		// переговоры продолжаются: отправляем клиенту ответное сообщение
		return NTLM_PREFIX + Base64.encodeBase64String(type2Message);
	}

	/**
	 * @return URL сервлета
	 */
	public static String getServletURL() {
		return servletUrl;
	}
}
