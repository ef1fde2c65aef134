/*
 * Wraps each request in session setup. It forces UTF-8, switches the session to its active
 * timeout, takes an exclusive lock on the HTTP session, sets up the operation and session
 * contexts, records an os_user value and then calls the rest of the chain. If the lock is not
 * obtained, the request ends with status 500 and a plain message, and the chain is not called. The
 * finally block revokes the operation context and releases the lock only when the lock was taken.
 * It always sets the passive timeout, measured from the request's start time.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.SessionTimeoutManager;

public class SessionInitFilter implements Filter {

    /**
     * Namespace and key under which the os_user value is kept among the session attributes.
     */
    private static final String OS_USER_ATTRIBUTE_NAMESPACE = SessionInitFilter.class.getName();
    private static final String OS_USER_ATTRIBUTE = "os_user";
    /**
     * Looked up once, when the class loads, and shared by all requests.
     */
    private static final IBusinessDAOProvider BDAO_PROVIDER = ServiceUtils.lookup(IBusinessDAOProvider.class);
    private SessionLockManager lockManager;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        ServletContext applicationContext = filterConfig.getServletContext();
        // The lock manager must be stored in the servlet context before init runs. If it is
        // missing, the acquire call fails inside its catch, and every request gets the 500
        // response.
        lockManager = (SessionLockManager) applicationContext.getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws ServletException, IOException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        // The request encoding only takes effect if it is set before any parameter is read, so it
        // comes first.
        request.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType("text/html;charset=UTF-8");

        long startTime = System.currentTimeMillis();

        // Creates a session when the request has none, so the lock and the timeouts always have a
        // session to work on.
        HttpSession session = request.getSession();
        boolean acquired = false;

        SessionTimeoutManager sessionTimeoutManager = new SessionTimeoutManager();

        try {
            sessionTimeoutManager.setActiveSessionTimeout(session);

            try {
                // Any exception here counts as a failure to get the lock.
                acquired = lockManager.acquireForSession(session);
            } catch (Exception ignored) {
                // не должно быть exception при забирании http-сессии
            }

            if (!acquired) {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.getWriter().println("Не удалось заблокировать http-сессию, возможно произошел обрыв соединения.");
                return;
            }

            OperationContext.establish(BDAO_PROVIDER.get());
            SessionContext.establish(new HttpSessionBackend(session), session.getId());
            // Must run after SessionContext.establish, because initOsUser reads and writes through
            // SessionContext.get().
            initOsUser(request);

            chain.doFilter(request, response);

        } finally {
            // Releasing only an acquired lock keeps a failed attempt from freeing a lock held by
            // another request.
            if (acquired) {
                OperationContext.revoke();
                lockManager.releaseForSession(session);
            }
            try {
                sessionTimeoutManager.setPassiveSessionTimeout(session, startTime);
            } catch (Exception ignored) {
                // не должно быть exception при установке таймаута сессии
            }
        }
    }

    @Deprecated
    private void initOsUser(HttpServletRequest request) {
        // The first non-empty os_user parameter in a session is kept; parameters on later requests
        // are ignored.
        if (getOsUser() == null) {
            String osUserParameter = request.getParameter(OS_USER_ATTRIBUTE);
            if (osUserParameter != null && !osUserParameter.isEmpty()) {
                SessionContext.get().setSessionAttribute(OS_USER_ATTRIBUTE_NAMESPACE, OS_USER_ATTRIBUTE, osUserParameter);
            }
        }
    }

    /**
     * Returns null until some request in the session has carried a non-empty os_user parameter.
     */
    public static String getOsUser() {
        return (String) SessionContext.get().getSessionAttribute(OS_USER_ATTRIBUTE_NAMESPACE, OS_USER_ATTRIBUTE);
    }

    @Override
    public void destroy() {
    }
}
