/*
 * Manages a user's application session on the session service that a Database maps to. Session
 * services come from ServiceLoader providers and are cached per Database; a database with no
 * provider gets a stub whose null id makes getSessionService and get return null. Instances live
 * in the SessionContext's admin-service map, one per session service id, and store their session
 * id and user in the SessionContext on open and close, so a later instance for the same id
 * restores and replicates an opened session. Open with a user, track connections per connection
 * service, then close, which closes those connections before deleting the session.
 */
package ru.fentetec.platform.core.container.connection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.Stack;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.UserContextInitializer;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializationLevelMismatchException;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class AppAdm {
    private static final ILogger LOGGER = Logger.getLogger(AppAdm.class);

    /**
     * Filled once in the static initializer; an empty list means every database gets the stub
     * session service.
     */
    private static final Collection<SessionService.Provider> sessionServiceProviders = new ArrayList<>();

    /**
     * Caches the resolved service per Database, stub included, so providers are asked only once
     * per database; synchronized because it is shared by all sessions.
     */
    private static Map<Database, SessionService> dbToSessionService;

    private final SessionService sessionService;
    /**
     * Keyed by connection service id; each stack holds the connections initialized for this
     * session on that service.
     */
    private final Map<String, Stack<ConnectionWrapper>> initializedConnections = new HashMap<>();

    private User user;
    private Long sessionId;
    private boolean opened;
    private boolean bad;
    private Long sessionLogonTime;
    private Properties properties;

    static {
        ServiceLoader.load(SessionService.Provider.class).forEach(sessionServiceProviders::add);
        if(sessionServiceProviders.isEmpty()){
            LOGGER.warn("Session service providers is empty!");
        }
        dbToSessionService = Collections.synchronizedMap(new HashMap<>());
    }

    private AppAdm(SessionService svc) {
        if (svc == null) {
            throw new NullPointerException();
        }
        this.sessionService = svc;
        restoreState();
    }

    public static AppAdm get(Database db) {
        // Returns null outside an operation context or when only the stub service exists, so
        // callers must handle a missing AppAdm.
        if (!OperationContext.isEstablished() || getSessionService(db) == null) {
            return null;
        }
        // getSessionService above has already cached the service for db, which create relies on
        // when it reads the map with get.
        return SessionContext.get().getAdmServices().computeIfAbsent(db, AppAdm::create);
    }

    public static SessionService getSessionService(Database db) {
        SessionService ss = dbToSessionService.computeIfAbsent(db, AppAdm::createSessionService);
        // The stub's null id marks a database without a real session service.
        return ss.getId() == null ? null : ss;
    }

    private static SessionService createSessionService(Database db) {
        SessionService result = null;
        for (SessionService.Provider provider : sessionServiceProviders) {
            SessionService svc = provider.get(db);
            if (svc == null) {
                continue;
            }
            // At most one provider may answer for a database; a second non-null answer fails the
            // lookup instead of picking one.
            if (result != null) {
                throw new IllegalStateException("More than one " + SessionService.class.getSimpleName() + " found");
            } else {
                result = svc;
            }
        }
        if (result == null) {
            // No-op stub: it opens no session (open returns null) and its null id is what callers
            // test to skip this database.
            result = new SessionService() {
                @Override
                public String getId() {
                    return null;
                }

                @Override
                public Long open(User user, String httpSessionId, boolean retry, Properties properties) throws SessionLimitExceededException {
                    return null;
                }

                @Override
                public void close(Long sessionId) {
                }

                @Override
                public void replicate(Long sessionId, String httpSessionId) {
                }

                @Override
                public Set<Long> getAllSessionIds(String hostName) {
                    return null;
                }

                @Override
                public void clear(String hostName) {
                }

                @Override
                public boolean checkSessionExists(Long sessionId) {
                    return false;
                }

                @Override
                public SessionInfo getSessionInfo(Long sessionId) {
                    return null;
                }

                @Override
                public Set<SessionInfo> getSessionInfo(String user) {
                    return null;
                }

                @Override
                public void setNetworkInformation(Long sessionId, NetworkInformation networkInformation) {
                }

                @Override
                public String getSessionAction(Integer sid) {
                    return null;
                }
            };
        }
        return result;
    }

    private static AppAdm create(Database db) {
        // Several databases can share one session service id; an AppAdm already registered for
        // that id is reused, so the session is opened once per service rather than once per
        // database.
        SessionService ss = dbToSessionService.get(db);
        for (AppAdm adm : SessionContext.get().getAdmServices().values()) {
            if (adm.getSessionService().getId().equals(ss.getId())) {
                return adm;
            }
        }
        return new AppAdm(ss);
    }

    /**
     * Errors are logged per service so one failing close doesn't stop the rest; an AppAdm shared
     * by several databases is closed once, since opened is false afterwards.
     */
    public static void closeAll() {
        LOGGER.debug("Closing all services");
        Map<Database, AppAdm> services = SessionContext.get().getAdmServices();
        for (AppAdm svc : services.values()) {
            if (svc != null && svc.opened) {
                try {
                    svc.close();
                } catch (Exception e) {
                    LOGGER.error("Close service error: " + e.getMessage(), e);
                }
            }
        }
    }

    public static void clearThisHost() {
        String fullHostName = ContainerBootstrap.getFullHostName();
        clearForHost(fullHostName);
    }

    public static void clearForHost(String fullHostName) {
        // An empty host name is ignored; otherwise a transaction context is held while every
        // database with a real session service clears that host's sessions.
        if (!fullHostName.isEmpty()) {
            TransactionContext.establish();
            try {
                CDAContainer.get().getAllDatabases()
                        .map(AppAdm::getSessionService)
                        .filter(Objects::nonNull)
                        .forEach(ss -> ss.clear(fullHostName));
            } finally {
                TransactionContext.revoke();
            }
        }
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public SessionService getSessionService() {
        return sessionService;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isBad() {
        return bad;
    }

    void markAsBad() {
        this.bad = true;
    }

    public User getUser() {
        return user;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public Long getSessionLogonTime() {
        return sessionLogonTime;
    }

    /**
     * Creates the stack on first use for a connection service; the map is a plain HashMap, so
     * access is expected from the session's own thread.
     */
    Stack<ConnectionWrapper> getInitializedConnections(AppSrv srv) {
        String key = srv.getInitializableConnectionService().getId();
        Stack<ConnectionWrapper> stack = initializedConnections.get(key);
        if (stack == null) {
            stack = new Stack<>();
            initializedConnections.put(key, stack);
        }
        return stack;
    }

    public void open(User user, boolean canKillSessions) throws SessionLimitExceededException, InterruptedException {
        open(user, SessionContext.get().getHttpSessionId(), canKillSessions);
    }

    /**
     * doOpen sets the fields only after the session service returns, so a failed attempt leaves
     * opened false and the next attempt does not hit the already-opened check.
     */
    public void open(User user, String httpSessionId, boolean canKillSessions) throws SessionLimitExceededException, InterruptedException {
        try {
            doOpen(user, httpSessionId, canKillSessions);
        } catch (SessionLimitExceededException e) {
            if (canKillSessions) {
                // After the first try, up to 12 more attempts run with retry false, 2 seconds
                // apart. cnt goes 12 to 11 on the first pass; after 12 failures the final test
                // sees 0 and leaves cnt at -1, so only then is the original exception rethrown.
                int cnt = 12;

                while (cnt-- > 0) {
                    try {
                        doOpen(user, httpSessionId, false);
                    } catch (SessionLimitExceededException e1) {
                        Thread.sleep(2000);
                        continue;
                    }
                    break;
                }

                if (cnt < 0) {
                    throw e;
                }
            } else {
                throw e;
            }
        } catch (DataAccessException e) {
            // A still-locked user gets a longer pause before the single last attempt, whose
            // exceptions propagate unchanged.
            if (isUserStillLocked(user)) {
                Thread.sleep(10000);
            } else {
                Thread.sleep(5000);
            }

            doOpen(user, httpSessionId, false);
        }
    }

    public void reopen() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Reopen service " + sessionService);
        }

        try {
            if (isOpened()) {
                // State is not saved here because doOpen saves it again right after.
                this.close(false);
            }

            this.open(SessionContext.get().getAuthenticatedUser(), false);
            SessionContext.get().resetNetworkInformation();
            SessionContext.get().logNetworkInformation();
        } catch (Exception e) {
            // On any failure the session is closed if it was opened, and the cause is rethrown
            // unchecked.
            closeQuietly();
            throw new RuntimeException(e);
        }
    }

    public void closeQuietly() {
        if (isOpened()) {
            try {
                close();
            } catch (Exception ignore) {
            }
        }
    }

    private void saveState() {
        // Keyed by session service id; restoreState reads the same key, so the next AppAdm built
        // for this service in the session sees these values.
        SessionContext.get().saveAppAdmState(sessionService.getId(), this);
    }

    private void restoreState() {
        String userSessionServiceId = sessionService.getId();
        sessionId = SessionContext.get().restoreAppAdmSessionId(userSessionServiceId);
        user = SessionContext.get().restoreAppAdmUser(userSessionServiceId);
        sessionLogonTime = SessionContext.get().restoreAppAdmSessionLogonTime(userSessionServiceId);

        // Counts as opened only when both session id and user were saved. A monitor session is not
        // replicated; otherwise the session is bound to the current HTTP session and the user
        // context initializers run.
        if (sessionId != null && user != null) {
            opened = true;
            if (SessionContext.get().isMonitorSession()) {
                LOGGER.debug("Restore monitor session " + sessionId + ": not replicated");
            } else {
                LOGGER.debug("Restore session " + sessionId);
                OperationContext.get().disableUserSessionChecker();
                sessionService.replicate(sessionId, SessionContext.get().getHttpSessionId());
                fireInitContext();
            }
        }
    }

    private static void fireInitContext() {
        LOGGER.debug("user context initialization.");
        for (UserContextInitializer initializer : UserContextInitializer.Holder.getInstances()) {
            initializer.initializeContext();
        }
    }

    private void doOpen(User user, String httpSessionId, boolean retry) throws SessionLimitExceededException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Opening service " + sessionService);
        }

        if (user == null) {
            throw new NullPointerException("User can't be null");
        }

        if (opened) {
            throw new RuntimeException("Service is already opened");
        }

        sessionId = sessionService.open(user, httpSessionId, retry, properties);
        this.user = user;
        // A reopened session starts out not bad, whatever markAsBad set before.
        this.bad = false;
        this.opened = true;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Service is opened with session id: " + sessionId);
        }

        saveState();
    }

    public void close() throws SQLException {
        close(true);
    }

    public void close(boolean isSaveState) throws SQLException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Closing service " + sessionService);
        }

        if (!opened) {
            throw new RuntimeException("Service is already closed");
        }

        // Connections initialized for the session are closed before the session itself is deleted.
        closeConnections();

        // The service deletes the session and then releases its locks, on connections of their own
        // that are neither initialized for the deleted session nor held for it.
        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
        // The previous level is restored in finally even when closing the session fails.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.AUTONOMOUS_WITHOUT_INITIALIZATION);
        try {
            sessionService.close(sessionId);
        } finally {
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
            // Fields are cleared even if the service close throws, so the instance can be opened
            // again.
            sessionId = null;
            user = null;
            opened = false;
            if (isSaveState) {
                saveState();
            }
        }
    }

    private void closeConnections() {
        for (Stack<ConnectionWrapper> connections : initializedConnections.values()) {
            closeConnections(connections);
        }
    }

    private void closeConnections(Stack<ConnectionWrapper> connections) {
        LOGGER.debug("Closing all initialized connections");

        ConnectionWrapper cw;
        // The loop takes the bottom element until firstElement throws NoSuchElementException on an
        // empty stack, so every pass must shrink the stack; the error branch does that by killing
        // and removing the wrapper.
        do {
            try {
                cw = connections.firstElement();

                try {
                    cw.closeWrappedConnection();
                } catch (InitializationLevelMismatchException e) {
                    // Init level mismatch is ignored without logging.
                } catch (Exception e) {
                    LOGGER.error("Close connection error: " + e.getMessage(), e);
                    ConnectionService.killConnection(cw);
                    connections.remove(cw);
                }
            } catch (NoSuchElementException e) {
                cw = null;
            }
        } while (cw != null);
    }

    private boolean isUserStillLocked(User user) {
        try {
            // Throwing inside the try routes the locked case into the catch, so a locked user and
            // a failed lock check both return true; false only when the check succeeds without a
            // match.
            if (UserDataAccess.getInstance().checkLockStatus(user, ls -> "LOCKED".equals(ls) || "TO_UNLOCK".equals(ls))) {
                throw new RuntimeException("User is locked");
            }

            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
