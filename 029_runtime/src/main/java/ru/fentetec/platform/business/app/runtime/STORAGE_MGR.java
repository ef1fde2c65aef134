/*
 * Exposes the INIT_TEMP_TABLE procedure of business package STORAGE_MGR in class RUNTIME, which
 * pins the session's connection and marks it to be killed on close before delegating to
 * CreateTempTableService.
 */
package ru.fentetec.platform.business.app.runtime;

import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.dao.datasource.KillableOnCloseConnection;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class STORAGE_MGR extends BusinessPackage {

    private static final long serialVersionUID = 1L;

    @Override
    public String getClassId() {
        return "RUNTIME";
    }

    @Override
    public String getShortName() {
        return "STORAGE_MGR";
    }

    @Redirect(proc = "INIT_TEMP_TABLE")
    public void INIT_TEMP_TABLE(Varchar2 P_CLASS_ID) {
        try {
            // Both flags are set before the database check, so they apply even on non-PostgreSQL
            // databases where no table is created.
            SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.TEMP_TABLE, true);
            // unwrap throws if the connection is not a KillableOnCloseConnection; that exception
            // is wrapped below.
            OperationContext.get().getDAO().getCurrentConnection().unwrap(KillableOnCloseConnection.class).setKillOnClose(true);
            CreateTempTableService.get().createTempTable(P_CLASS_ID);
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }

    @Override
    public void initialize() {
    }

}
