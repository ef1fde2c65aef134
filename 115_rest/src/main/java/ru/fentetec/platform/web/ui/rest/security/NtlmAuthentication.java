/*
 * Handles the NTLM scheme as a multi-step handshake: each client message is Base64-decoded and
 * passed to the session context. When the context returns a challenge, it is sent back to the
 * client through an UnauthorizedException.
 */
package ru.fentetec.platform.web.ui.rest.security;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.NtlmAccessDeniedException;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;

public class NtlmAuthentication extends AbstractAuthentication.AuthorizationHeaderAuthentication {
    public NtlmAuthentication() {
        super("NTLM");
    }

    @Override protected void doAuthenticate(String authenticationString, HttpServletRequest httpRequest) throws CoreRuntimeException, PasswordExpiredException {
        byte[] authorizationMessage = Base64.decodeBase64(authenticationString);
        byte[] type2Message = null;

        try {
            // A non-empty result is a server challenge the client must answer; null or empty means
            // the handshake is complete.
            type2Message = SessionContext.get().authenticate(authorizationMessage, httpRequest.getRemoteHost());
        } catch (Exception ex) {
            // Failures whose cause carries that exact message become an access-denied error; any
            // other failure is wrapped as unauthorized.
            if (ifIbsoUserDoesNotExistException(ex)) {
                throw new NtlmAccessDeniedException(Messages.getString("USER_ACCESS_DENIED"));
            } else {
                throw new UnauthorizedException(ex);
            }
        }

        // Throwing with "NTLM <base64>" hands the challenge back so the client can send its next
        // message on a later request.
        if ((type2Message != null) && (type2Message.length > 0))
            throw new UnauthorizedException(null, "NTLM " + Base64.encodeBase64String(type2Message));
    }

    private boolean ifIbsoUserDoesNotExistException(Exception ex) {
        return ex.getCause() != null && "Пользователь не зарегистрирован в системе!".equals(ex.getCause().getMessage());
    }
}
