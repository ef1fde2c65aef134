/*
 * Authenticates a browser through the NTLM handshake carried in the Authorization header, passing
 * each message to a JAAS login module named with an "-AutoLogon" suffix. The first message creates
 * a callback handler and a LoginContext. When login answers with a BytesMessageException, both are
 * parked in a session attribute under this filter's name. The type 2 message then travels through
 * a request attribute to challenge, which sends it in WWW-Authenticate. On the next request the
 * parked LoginContext resumes with the client's type 3 message and returns its Subject.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationCallbackHandler;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationContext;
import ru.fentetec.platform.jaas.BytesMessageException;
import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;

public class JaasBasedNtlmProtocolFilter extends BaseAuthFilter implements Filter {

    private static final String TYPE2MESSAGE = "type2Message";
    private static final String NTLM_PROTOCOL_AUTHENTICATION_CONTEXT = "NTLMProtocolAuthenticationContext";

    @AuthFilterParameter(name = "jaasLoginModuleName")
    public String loginModuleName;

    @Override
    protected Subject doFilterInternal(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ChallengeException, AuthenticateException, InitAuthException {

        String authorization = req.getHeader("Authorization");
        String authorizationPrefix = "NTLM ";

        int authorizationPrefixLength = authorizationPrefix.length();

        // A missing header, or one without the case-insensitive "NTLM " prefix, ends here with
        // InitAuthException. For example, "Basic abc" and a bare "NTLM" (4 characters, shorter
        // than the 5-character prefix) both stop here.
        if ((authorization == null) || authorization.isEmpty() || (authorization.length() < authorizationPrefixLength)
                || (!authorizationPrefix.equalsIgnoreCase(authorization.substring(0, authorizationPrefixLength)))) {
            throw new InitAuthException();
        }

        // Whitespace after the prefix is trimmed, so "NTLM   " passes the prefix check but fails
        // here with AuthenticateException instead of InitAuthException.
        String pureAuthorization = authorization.substring(authorizationPrefixLength).trim();
        if (pureAuthorization.isEmpty()) {
            throw new AuthenticateException();
        }

        byte[] authorizationBinary = Base64.decodeBase64(pureAuthorization);
        NTLMProtocolAuthenticationContext context = getNTLMProtocolAuthenticationContext();

        // The parked context is consumed now, before the licence check and login run, so each
        // stored context serves at most one request. A failure below leaves no pending handshake;
        // only a new BytesMessageException stores one again.
        setNTLMProtocolAuthenticationContext(null);

        LicensingDataAccess
                .getInstance().checkAutoLogonLicense();

        NTLMProtocolAuthenticationCallbackHandler callbackHandler = null;
        LoginContext loginContext = null;

        try {

            // With no parked context, this header holds the opening message, so a fresh handler
            // and LoginContext are built. Otherwise the existing handler receives the bytes as the
            // type 3 message and the same LoginContext logs in again.
            if (context == null) {
                callbackHandler = new NTLMProtocolAuthenticationCallbackHandler(authorizationBinary);
                loginContext = new LoginContext(loginModuleName + "-AutoLogon", callbackHandler);
            } else {
                callbackHandler = context.getCallbackHandler();
                callbackHandler.setType3Message(authorizationBinary);
                loginContext = context.getLoginContext();
            }

            loginContext.login();
            return loginContext.getSubject();
        } catch (BytesMessageException e) {
            // keep the pending login for the next request and send the type 2 message to the client
            setNTLMProtocolAuthenticationContext(new NTLMProtocolAuthenticationContext(callbackHandler, loginContext));

            // The message is encoded back to Base64 and left on the request for challenge, which
            // reads it during this same request.
            String type2Message = Base64.encodeBase64String(e.getType2Message());
            req.setAttribute(TYPE2MESSAGE, type2Message);

            throw new ChallengeException();
        } catch (LoginException e) {
            throw new AuthenticateException(e);
        }

    }

    @Override
    protected void initialize(HttpServletRequest req, HttpServletResponse res) throws IOException {
        req.removeAttribute("HINT");

        // A zero-length 401 with a bare "NTLM" header asks the client to begin the handshake.
        // flushBuffer commits the response at once.
        res.setContentLength(0);
        res.setHeader("WWW-Authenticate", "NTLM");
        res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        res.flushBuffer();
    }

    @Override
    protected void challenge(HttpServletRequest req, HttpServletResponse res) throws IOException {
        req.removeAttribute("HINT");

        // This needs the type 2 attribute that doFilterInternal set before it threw
        // ChallengeException.
        res.setHeader("WWW-Authenticate", "NTLM " + req.getAttribute(TYPE2MESSAGE).toString());
        res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    }

    @Override
    protected void unauthorized(HttpServletRequest req, HttpServletResponse res) throws IOException {
        res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    }

    @Override
    protected void cancel(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // no code
    }

    private NTLMProtocolAuthenticationContext getNTLMProtocolAuthenticationContext() {
        return (NTLMProtocolAuthenticationContext) SessionContext.get().getSessionAttribute(name,
                NTLM_PROTOCOL_AUTHENTICATION_CONTEXT);
    }

    /**
     * Called with null to clear the parked handshake before it is used.
     */
    private void setNTLMProtocolAuthenticationContext(NTLMProtocolAuthenticationContext key) {
        SessionContext.get().setSessionAttribute(name, NTLM_PROTOCOL_AUTHENTICATION_CONTEXT, key);
    }

}
