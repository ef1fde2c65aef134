/*
 * Long transaction for scripted sessions that counts as active while the current session's commit
 * mode is NOT_COMMIT. It keeps the plain inherited active state reachable through isActiveNav.
 */
package ru.fentetec.platform.sat;

import ru.fentetec.platform.core.container.LongTransaction;
import ru.fentetec.platform.core.container.SessionContext;

public class ScriptsTransaction extends LongTransaction {

    ScriptsTransaction(String key) {
        super(key);
    }

    public boolean isActiveNav() {
        return super.isActive();
    }

    @Override
    public boolean isActive() {
        return super.isActive() || ((ScriptsSessionContext) SessionContext.get()).getCommitMode() == ScriptsCommitMode.NOT_COMMIT;
    }
}
