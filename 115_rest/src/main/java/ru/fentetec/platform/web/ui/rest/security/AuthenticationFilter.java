/*
 * Guards REST resource methods as a JAX-RS request filter and clears per-request state as a
 * response filter. Requests that isRestApiRequest rejects pass through untouched in both
 * directions. For all other requests, the request filter first tags the log context with the
 * session ID and honours PermitAll and DenyAll on the resource method. Then, while holding a
 * per-session lock, it sets up the operation and session contexts and, if the session is not yet
 * authenticated, hands off to an IAuthentication chosen by the Authorization header scheme. After
 * the lock is released it applies the RolesAllowed check, and the response filter later revokes
 * the operation context and drops the session ID from the log context.
 */
package ru.fentetec.platform.web.ui.rest.security;

import com.google.common.base.Strings;
import com.google.inject.Key;
import com.google.inject.name.Names;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.security.DenyAll;
import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.SessionTimeout;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.RestApplication;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;

import static java.nio.charset.StandardCharsets.UTF_8;

@Provider
public class AuthenticationFilter extends AbstractFilter implements ContainerRequestFilter, ContainerResponseFilter {
    private static final ILogger LOGGER = Logger.getLogger(AuthenticationFilter.class);
    /**
     * Passed as the timeout to acquireForSession for every guarded request.
     */
    private static final long LOCK_TIMEOUT = 300L;
    /**
     * Looked up once at class load and used to build an operation context whenever the thread has
     * none established.
     */
    private static final IBusinessDAOProvider BDAO_PROVIDER = ServiceUtils.lookup(IBusinessDAOProvider.class);

    /**
     * Injected per request by the JAX-RS runtime; its resource method carries the annotations that
     * drive every access decision below.
     */
    @Context
    private ResourceInfo resourceInfo;

    @Context
    private HttpServletRequest httpRequest;

    @Context
    private HttpServletResponse httpResponse;

    @Context
    private ServletContext servletContext;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        if (!isRestApiRequest(httpRequest)) {
            return;
        }

        // getSession() creates a session when the request has none, so every filtered request has
        // a session ID for the log context and for the lock.
        HttpSession session = httpRequest.getSession();
        Logger.getTCM().put("SessionID", session.getId());

        Method method = resourceInfo.getResourceMethod();
        // PermitAll returns before the lock, the context setup and authentication, so such methods
        // run without this filter establishing any context.
        if (method.isAnnotationPresent(PermitAll.class)) {
            return;
        }

        if (method.isAnnotationPresent(DenyAll.class)) {
            abortWithForbidden(
                    requestContext,
                    Messages.getString("AUTHENTICATION_FORBIDDEN_RESOURCE"));
            return;
        }

        // The lock manager must be present as a servlet context attribute; without it the request
        // fails with a server error instead of running unlocked.
        SessionLockManager lockManager = (SessionLockManager) session.getServletContext().getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);
        if (lockManager == null) {
            throw new InternalServerErrorException(Messages.getString("LOCK_SESSION_GET_ERROR"));
        }

        // Records whether the lock is held so the finally block releases only a lock that this
        // call actually obtained.
        boolean acquired = false;

        try {
            SessionTimeout sessionTimeout = new SessionTimeout();

            // Failures inside acquireForSession are only logged; acquired stays false and the
            // request is refused with 403 just below.
            try {
                acquired = lockManager.acquireForSession(session, LOCK_TIMEOUT);
            } catch (Exception e) {
                LOGGER.error(e, e);
            }

            if (!acquired) {
                LOGGER.error("SessionLockManager not locked session");
                abortWithForbidden(requestContext, Messages.getString("AUTHENTICATION_FORBIDDEN_RESOURCE"));
                return;
            }

            // Contexts are created only when the thread has none, and an operation context that is
            // already established is reused as it is.
            if (!OperationContext.isEstablished()) {
                OperationContext.establish(BDAO_PROVIDER.get());
                SessionContext.establish(new HttpSessionBackend(session), session.getId());
            }

            sessionTimeout.setActiveSessionTimeout(session);

            SessionContext sessionContext = SessionContext.get();

            if (sessionContext == null) {
                throw new UnauthorizedException(Messages.getString("AUTHENTICATION_NEEDED"));
            }

            // Only unauthenticated sessions need credentials; once the session is authenticated,
            // later requests on it ignore the Authorization header.
            if (!sessionContext.isAuthenticated()) {
                String authorizationHeader = httpRequest.getHeader(HttpHeaders.AUTHORIZATION);
                if (Strings.isNullOrEmpty(authorizationHeader)) {
                    throw new UnauthorizedException(Messages.getString("AUTHENTICATION_EMPTY_CREDENTIALS"));
                }

                // The scheme is the first space-separated word, upper-cased to match the binding
                // names; for example "Bearer abc.def" gives "BEARER" and "Basic xyz" gives
                // "BASIC".
                String authorizationType = authorizationHeader.toUpperCase().split(" ")[0];
                try {
                    // The implementation is looked up by that name; a scheme with no named binding
                    // makes the lookup throw, which lands in the generic catch and yields 500.
                    IAuthentication authentication =
                                    RestApplication.injector().getInstance(Key.get(IAuthentication.class, Names.named(authorizationType)));
                    authentication.authenticate(httpRequest);
                } catch (UnauthorizedException e) {
                    LOGGER.error(e, e);
                    OperationContext.revoke();
                    throw e;
                } catch (Exception e) {
                    LOGGER.error(e, e);
                    OperationContext.revoke();

                    // Expired passwords and exceeded session limits are reported as 403 with the
                    // exception message; every other failure becomes 500.
                    if (e instanceof PasswordExpiredException || e instanceof SessionLimitExceededException) {
                        requestContext.abortWith(
                                Response.status(Response.Status.FORBIDDEN).entity(e.getMessage())
                                        .type(MediaType.TEXT_PLAIN_TYPE.withCharset(UTF_8.name())).build());
                    } else {
                        requestContext.abortWith(
                                Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getMessage())
                                        .type(MediaType.TEXT_PLAIN_TYPE.withCharset(UTF_8.name())).build());
                    }
                    return;
                }
            }
        } finally {
            // The lock is released before the role check, so it covers only context setup and
            // authentication.
            if (acquired) {
                lockManager.releaseForSession(session);
            }
        }

        // Only the literal role "user" lets the request through; a method annotated
        // RolesAllowed({"admin"}) is refused with 403 whoever is logged in.
        if (method.isAnnotationPresent(RolesAllowed.class)) {
            RolesAllowed rolesAnnotation = method.getAnnotation(RolesAllowed.class);
            Set<String> rolesSet = new HashSet<String>(Arrays.asList(rolesAnnotation.value()));
            if (!rolesSet.contains("user")) {
                abortWithForbidden(requestContext, Messages.getString("AUTHENTICATION_FORBIDDEN_RESOURCE"));
            }
        }
    }

    /**
     * Logs the message, revokes the operation context and ends the request with a plain-text UTF-8
     * 403; callers return afterwards because abortWith does not stop the method.
     */
    private void abortWithForbidden(ContainerRequestContext requestContext, Object entity) {
        LOGGER.error(entity);
        OperationContext.revoke();
        requestContext.abortWith(
                Response.status(Response.Status.FORBIDDEN).entity(entity)
                        .type(MediaType.TEXT_PLAIN_TYPE.withCharset(UTF_8.name())).build());
    }

    /**
     * JAX-RS also runs response filters for requests aborted in the request filter, so the revoke
     * and log cleanup happen on those paths too.
     */
    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        if (!isRestApiRequest(httpRequest)) {
            return;
        }

        OperationContext.revoke();
        Logger.getTCM().remove("SessionID");
    }
}
