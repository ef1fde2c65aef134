/*
 * Keeps a VirtualSession per tab in a map keyed by random id, each with its own forms stack. The
 * base class drives it: a request id must be a map key before it is established, startup registers
 * a new session under an unused id, and revoking stamps the current session so it may later
 * expire. Expired sessions are swept whenever a session is established or a new id is generated.
 */
package ru.fentetec.platform.web.ui.fs.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.ui.exceptions.AuthenticationErrorFlag;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.tapestry.context.BaseSessionContext;

public class MultiTabbedVirtualSessionsContainer extends VirtualSessionsContainer {

    private static final String NO_SUCH_VIRTUAL_SESSION_ERROR_TEXT = "Виртуальной сессии с идентификатором %s не существует";

    private final Map<String, VirtualSession> sessions = new HashMap<>();

    public MultiTabbedVirtualSessionsContainer(FormsStackContainer<?> formsStackContainer) {
        super(formsStackContainer);
    }

    @Override
    protected void closeAllSpecific() {
        // Each id is established just before its session closes so BaseSessionContext has it
        // current during close; the map is cleared only after the loop.
        for (Map.Entry<String, VirtualSession> entry : sessions.entrySet())
            closeSession(entry.getKey(), entry.getValue());
        sessions.clear();
    }

    private void closeSession(String sessionId, VirtualSession session) {
        BaseSessionContext.establishVirtualSession(sessionId);
        session.close();
    }

    @Override
    protected void checkSession(String sessionIdFromRequest) throws UIException {
        // An unknown id, including one already swept as expired, fails as an authentication error.
        if (!sessions.containsKey(sessionIdFromRequest))
            throw new UIException(AuthenticationErrorFlag.createFlags(), NO_SUCH_VIRTUAL_SESSION_ERROR_TEXT, sessionIdFromRequest);
    }

    @Override
    protected void establishSession(String sessionIdFromRequest) {
        // currentSessionId equals the request id here, as the base class assigns it first;
        // establish clears the stamp so closeExpired below keeps this session.
        sessions.get(currentSessionId).establish();
        closeExpired();
        // closeExpired establishes each swept id, so the current one is re-established last.
        BaseSessionContext.establishVirtualSession(currentSessionId);
    }

    private void closeExpired() {
        final List<String> expired = new ArrayList<>();
        for (Map.Entry<String, VirtualSession> entry : sessions.entrySet()) {
            final VirtualSession session = entry.getValue();
            if (session.isExpired()) {
                final String sessionId = entry.getKey();
                closeSession(sessionId, session);
                expired.add(sessionId);
            }
        }
        // Removing during the scan would make the HashMap iterator throw
        // ConcurrentModificationException.
        for (String expiredSessionId : expired)
            sessions.remove(expiredSessionId);
    }

    @Override
    protected void revokeSessionSpecific() {
        if (currentSessionId != null)
            sessions.get(currentSessionId).revoke();
    }

    @Override
    protected IFormsStack getSessionFormsStackSpecific() {
        return sessions.get(currentSessionId).getFormsStack();
    }

    @Override
    protected void beforeGenerateSessionId() {
        closeExpired();
    }

    @Override
    protected boolean repeatGenerateSessionId() {
        return sessions.containsKey(currentSessionId);
    }

    @Override
    protected void afterGenerateSessionId() {
        sessions.put(currentSessionId, new VirtualSession(formsStackContainer));
        BaseSessionContext.establishVirtualSession(currentSessionId);
    }

    public Directive closeSession() {
        final VirtualSession session = sessions.remove(currentSessionId);
        if (session != null)
            session.close();
        currentSessionId = null;
        // With tabs X and Y open, closing X yields CLOSE_TAB; closing Y then empties the map and
        // yields LOGOUT.
        return sessions.isEmpty() ? Directive.LOGOUT : Directive.CLOSE_TAB;
    }

    public boolean existOtherSessions() {
        for (String existingSessionId : sessions.keySet())
            if (!existingSessionId.equals(currentSessionId))
                return true;
        return false;
    }

}
