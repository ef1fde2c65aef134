/*
 * Supplies the SessionLockManager kept as a servlet-context attribute, reaching the context
 * through the injected HttpServletRequest and caching the result in this provider instance.
 */
package ru.fentetec.platform.web.ui.rest.guice;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;

public class SessionLockManagerProvider implements Provider<SessionLockManager> {
    private static final ILogger log = Logger.getLogger(SessionLockManagerProvider.class);

    @Inject
    private HttpServletRequest servletRequest;
    /**
     * Set on the first successful get(). A failed lookup leaves it null, so the next call looks
     * the attribute up again.
     */
    private SessionLockManager lockManager;

    @Override
    public SessionLockManager get() {
        if (lockManager != null) {
            return lockManager;
        }

        ServletContext ctx = servletRequest.getServletContext();
        lockManager = (SessionLockManager) ctx.getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);

        // A missing attribute is logged and reported as an InternalServerErrorException carrying
        // the LOCK_SESSION_GET_ERROR message.
        if (lockManager == null) {
            log.error(Messages.getString("LOCK_SESSION_GET_ERROR"));
            throw new InternalServerErrorException(Messages.getString("LOCK_SESSION_GET_ERROR"));
        }

        return lockManager;
    }
}
