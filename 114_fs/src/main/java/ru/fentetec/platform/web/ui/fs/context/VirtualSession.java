/*
 * Holds one tab's forms stack and an idle timestamp: revoke stamps the current time, establish
 * clears it, and only a stamped session can be reported expired, with the timeout judged by
 * BaseSessionContext.
 */
package ru.fentetec.platform.web.ui.fs.context;

import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.tapestry.context.BaseSessionContext;

public class VirtualSession {

    private final IFormsStack formsStack;
    private Long lastAccess;

    public VirtualSession(FormsStackContainer<?> formsStackContainer) {
        formsStack = formsStackContainer.createFormsStack();
        // Null means in use; a new session cannot expire until first revoked.
        lastAccess = null;
    }

    public void close() {
        formsStack.clear();
        BaseSessionContext.closeVirtualSession();
    }

    public void establish() {
        lastAccess = null;
    }

    public void revoke() {
        lastAccess = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return lastAccess != null && BaseSessionContext.isVirtualSessionExpired(lastAccess);
    }

    public IFormsStack getFormsStack() {
        return formsStack;
    }

}
