/*
 * Maps each request to a virtual session through the virtualSessionId request parameter, leaving
 * storage and validation to subclasses. A request establishes the session, its forms stack is
 * fetched, revokeSession ends the request's use of it, and onSessionStartup issues an id and
 * writes it into the JSON response. currentSessionId is shared state that subclasses read inside
 * every hook.
 */
package ru.fentetec.platform.web.ui.fs.context;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public abstract class VirtualSessionsContainer {

    private static final String VIRTUAL_SESSION_ID_FIELD_NAME = "virtualSessionId";
    private static final String NO_VIRTUAL_SESSION_ERROR_TEXT = "Не задан идентификатор виртуальной сессии";

    protected final FormsStackContainer<?> formsStackContainer;
    protected String currentSessionId;

    protected VirtualSessionsContainer(FormsStackContainer<?> formsStackContainer) {
        this.formsStackContainer = formsStackContainer;
        currentSessionId = null;
    }

    public void closeAll() {
        closeAllSpecific();
        currentSessionId = null;
    }

    protected abstract void closeAllSpecific();

    public void establishSession(HttpServletRequest request) throws UIException {
        final String sessionIdFromRequest = request.getParameter(VIRTUAL_SESSION_ID_FIELD_NAME);
        // A missing or empty parameter leaves currentSessionId as it was.
        if (sessionIdFromRequest == null || sessionIdFromRequest.isEmpty()) {
            return;
        }
        // Validation comes before assignment so a rejected id never becomes current.
        checkSession(sessionIdFromRequest);
        currentSessionId = sessionIdFromRequest;
        establishSession(sessionIdFromRequest);
    }

    protected abstract void checkSession(String sessionIdFromRequest) throws UIException;

    protected abstract void establishSession(String sessionIdFromRequest);

    public void revokeSession() {
        revokeSessionSpecific();
        currentSessionId = null;
    }

    protected abstract void revokeSessionSpecific();

    public IFormsStack getSessionFormsStack() throws UIException {
        // Null after revokeSession or closeAll, or before any startup or established request.
        if (currentSessionId == null)
            throw new UIException("Не задан идентификатор виртуальной сессии");
        return getSessionFormsStackSpecific();
    }

    protected abstract IFormsStack getSessionFormsStackSpecific();

    public void onSessionStartup(JSONObject response) {
        // An id that is already current is returned as is.
        if (currentSessionId == null) {
            beforeGenerateSessionId();
            // Draws random ids until the subclass reports no clash; beforeGenerateSessionId runs
            // once before the loop and afterGenerateSessionId once with the accepted id.
            do {
                currentSessionId = formsStackContainer.generateRandomId();
            } while (repeatGenerateSessionId());
            afterGenerateSessionId();
        }
        response.put(VIRTUAL_SESSION_ID_FIELD_NAME, currentSessionId);
    }

    protected abstract void beforeGenerateSessionId();

    protected abstract boolean repeatGenerateSessionId();

    protected abstract void afterGenerateSessionId();

}
