/*
 * Ends the current session: callers not authenticated are rejected, then the thread's
 * SessionContext is logged out and aborted, and an empty 204 response is returned. No self link is
 * offered.
 */
package ru.fentetec.platform.web.ui.rest.request.session;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

public class LogoutRequest extends Request<Response> {

    @Override
    protected ObjectLink getSelfLink() {
        return null;
    }

    @Override
    protected InitSessionLevel getInitializationLevel() {
        // The session is not initialized for this request; only its authentication flag and
        // lifecycle calls are used.
        return InitSessionLevel.WITHOUT_INITIALIZATION;
    }

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        // An IllegalStateException or BadSessionException from any SessionContext call here is
        // turned into an unauthorized error.
        try {
            if (!SessionContext.get().isAuthenticated()) {
                throw new UnauthorizedException("not logged in");
            }

            // Logout runs before abort; each step fetches the context again through get().
            SessionContext.get().logout();
            SessionContext.get().abort();
        } catch (IllegalStateException | BadSessionException e) {
            throw new UnauthorizedException(e);
        }

        return Response.noContent().build();

    }
}
