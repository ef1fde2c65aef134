/*
 * Serves the session information, the logout, and five kinds of login (basic, NTLM, token, ADFS,
 * Keycloak). Each login is reachable by GET and POST, and the GET method only calls its POST twin.
 * Every endpoint takes a request object from its provider and runs it through inSession. When no
 * operation context exists yet, inSession sets one up together with a session context built from
 * the HTTP session, calls the inherited process, and revokes the operation context afterwards.
 * Only the NTLM login carries extra input, the redirect URL query parameter.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import javax.annotation.security.PermitAll;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.LoginInfo;
import ru.fentetec.platform.web.ui.rest.model.link.SessionLink;
import ru.fentetec.platform.web.ui.rest.request.Request;
import ru.fentetec.platform.web.ui.rest.request.session.AdfsTokenLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.BasicLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.KeyCloakTokenLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.LogoutRequest;
import ru.fentetec.platform.web.ui.rest.request.session.NtlmLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.SessionInfoRequest;
import ru.fentetec.platform.web.ui.rest.request.session.TokenLoginRequest;

/**
 * /rest/auth/v1/session: the session of the HTTP session, its logins by kind of credentials, and
 * the logout. The authentication filter leaves these paths alone, so the session's contexts are
 * established here.
 */
@Path(Constants.AUTH_V1_SESSION)
@PermitAll
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class SessionResource extends AbstractResource {

    @Inject private Provider<SessionInfoRequest> sessionInfoRequest;
    @Inject private Provider<LogoutRequest> logoutRequest;
    @Inject private Provider<BasicLoginRequest> basicLoginRequest;
    @Inject private Provider<NtlmLoginRequest> ntlmLoginRequest;
    @Inject private Provider<TokenLoginRequest> tokenLoginRequest;
    @Inject private Provider<AdfsTokenLoginRequest> adfsTokenLoginRequest;
    @Inject private Provider<KeyCloakTokenLoginRequest> keyCloakTokenLoginRequest;

    // JAX-RS injects this for the current request, and inSession reads the HTTP session from it;
    // getSession() without an argument creates a session when none exists.
    @Context
    private HttpServletRequest servletRequest;

    @GET
    public LoginInfo info() {
        return inSession(sessionInfoRequest.get());
    }

    @DELETE
    public Response logout() {
        return inSession(logoutRequest.get());
    }

    @GET
    @Path(SessionLink.AUTH_BASIC)
    public LoginInfo basicGet() {
        // GET and POST share one implementation, so both verbs log in the same way.
        return basic();
    }

    @POST
    @Path(SessionLink.AUTH_BASIC)
    public LoginInfo basic() {
        return inSession(basicLoginRequest.get());
    }

    @GET
    @Path(SessionLink.AUTH_NTLM)
    public LoginInfo ntlmGet(@QueryParam(SessionLink.REDIRECT_URL) String redirectUrl) {
        return ntlm(redirectUrl);
    }

    @POST
    @Path(SessionLink.AUTH_NTLM)
    public LoginInfo ntlm(@QueryParam(SessionLink.REDIRECT_URL) String redirectUrl) {
        // The redirect URL is null when the query parameter is absent and is passed on unchecked.
        NtlmLoginRequest request = ntlmLoginRequest.get();
        request.setRedirectUrl(redirectUrl);
        return inSession(request);
    }

    @GET
    @Path(SessionLink.AUTH_TOKEN)
    public LoginInfo tokenGet() {
        return token();
    }

    @POST
    @Path(SessionLink.AUTH_TOKEN)
    public LoginInfo token() {
        return inSession(tokenLoginRequest.get());
    }

    @GET
    @Path(SessionLink.AUTH_ADFS)
    public LoginInfo adfsGet() {
        return adfs();
    }

    @POST
    @Path(SessionLink.AUTH_ADFS)
    public LoginInfo adfs() {
        return inSession(adfsTokenLoginRequest.get());
    }

    @GET
    @Path(SessionLink.AUTH_KEYCLOAK)
    public LoginInfo keycloakGet() {
        return keycloak();
    }

    @POST
    @Path(SessionLink.AUTH_KEYCLOAK)
    public LoginInfo keycloak() {
        return inSession(keyCloakTokenLoginRequest.get());
    }

    /**
     * Runs the request in the operation and session contexts of the HTTP session, as the
     * authentication filter does for the API, and revokes them after.
     */
    private <T> T inSession(Request<T> request) {
        // Records whether this call created the operation context, so the finally block tears down
        // only a context made here and leaves an outer caller's context in place.
        boolean established = false;
        HttpSession session = servletRequest.getSession();
        if (!OperationContext.isEstablished()) {
            OperationContext.establish(ServiceUtils.lookup(IBusinessDAOProvider.class).get());
            established = true;
        }
        try {
            if (established) {
                // The session context is set only together with a new operation context. When an
                // operation context already existed, none is set here and process runs with
                // whatever session context is current.
                SessionContext.establish(new HttpSessionBackend(session), session.getId());
            }
            return process(request);
        } finally {
            // Revocation covers the operation context alone and happens even when process throws.
            if (established) {
                OperationContext.revoke();
            }
        }
    }
}
