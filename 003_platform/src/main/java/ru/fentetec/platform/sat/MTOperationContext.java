/*
 * Operation context whose user context upload sends only the four scripting attributes from the
 * session's system context, each keyed with the IBS_USER. prefix. It needs the current session
 * context to be a ScriptsSessionContext, since the upload casts to it.
 */
package ru.fentetec.platform.sat;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.dao.DAO;

public class MTOperationContext extends OperationContext {
    private static final String IBS_USER = "IBS_USER.";

    private enum SysContextAttributeName {
        $SCMGR_PLAY$, $SCMGR_RECORD$, $SCMGR_PAUSE_REPL$, $SCMGR_NUM$
    }

    /**
     * Each key is the prefix followed by the enum constant name, for example
     * "IBS_USER.$SCMGR_NUM$".
     */
    private static final Set<String> SYS_CONTEXT_MT_ATTRIBUTES = Stream.of(
            IBS_USER + SysContextAttributeName.$SCMGR_PLAY$, IBS_USER + SysContextAttributeName.$SCMGR_RECORD$,
            IBS_USER + SysContextAttributeName.$SCMGR_PAUSE_REPL$, IBS_USER + SysContextAttributeName.$SCMGR_NUM$)
            .collect(Collectors.toSet());

    protected MTOperationContext(DAO dao) {
        super(dao);

    }

    protected void uploadUserContextItems() {
        ((ScriptsSessionContext) SessionContext.get()).uploadMTUserContextItems(
                OperationContext.get().getCurrentConnection(), SYS_CONTEXT_MT_ATTRIBUTES);
    }
}
