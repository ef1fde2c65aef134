/*
 * Allows a single tab: one forms stack serves the whole HTTP session, and only the most recently
 * issued id is accepted. Each startup without a current id issues a fresh id, so an older tab's id
 * then fails checkSession.
 */
package ru.fentetec.platform.web.ui.fs.context;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.exceptions.MultiTabDeniedErrorFlag;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public class SimpleVirtualSessionsContainer extends VirtualSessionsContainer {

    private static final String MULTI_TAB_DENIED_ERROR_TEXT = "Работа в нескольких вкладках невозможна";

    private final IFormsStack formsStack;
    private String lastAccessSessionId;

    public SimpleVirtualSessionsContainer(FormsStackContainer<?> formsStackContainer) {
        super(formsStackContainer);
        formsStack = formsStackContainer.createFormsStack();
        lastAccessSessionId = null;
    }

    @Override
    protected void closeAllSpecific() {
        formsStack.clear();
        lastAccessSessionId = null;
    }

    @Override
    protected void checkSession(String sessionIdFromRequest) throws UIException {
        // Example: tab A got id X, then tab B started and got Y; a request from A carrying X no
        // longer matches and is rejected as multi-tab use.
        if (!sessionIdFromRequest.equals(lastAccessSessionId))
            throw new UIException(MultiTabDeniedErrorFlag.createFlags(), MULTI_TAB_DENIED_ERROR_TEXT);
    }

    @Override
    protected void establishSession(String sessionIdFromRequest) {
    }

    @Override
    protected void revokeSessionSpecific() {
    }

    @Override
    protected IFormsStack getSessionFormsStackSpecific() {
        return formsStack;
    }

    @Override
    protected void beforeGenerateSessionId() {
    }

    @Override
    protected boolean repeatGenerateSessionId() {
        // Regenerate only when the new id matches the previous one, so every startup yields a
        // different id.
        return currentSessionId.equals(lastAccessSessionId);
    }

    @Override
    protected void afterGenerateSessionId() {
        lastAccessSessionId = currentSessionId;
    }

}
