/*
 * Holds the static helpers that adjust model rights for a database session, with one shared
 * implementation chosen when the class loads. setAdminRights links them: when an OperationContext
 * exists and the session context's change-model item is "1", it reads the session id with
 * getSessId and passes it to the singleton's changeModelRights. SQL errors are wrapped in
 * CoreRuntimeException carrying the SQL text.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class UserSessionModelRightService {
    protected final static ILogger LOGGER = Logger.getLogger(UserSessionModelRightService.class);
    /**
     * Created once at class load; this class offers no way to replace it.
     */
    private static UserSessionModelRightService instance = new UserSessionModelRightService7381Impl();
    
    
    public static UserSessionModelRightService get() {
        return instance;
    }

    public abstract Number changeModelRights(Connection conn, Varchar2 sessId);

    public static Varchar2 getSessId(Connection conn) {
        Varchar2 result = Null.toVarchar2();
        // Uses executor.get_system_id when it returns a value, and otherwise falls back to
        // dbms_session.unique_session_id.
        final String SES_ID_SQL = "begin ? := nvl(executor.get_system_id,dbms_session.unique_session_id); end;";
        CallableStatement cStatement = null;
        try {
            cStatement = conn.prepareCall(JDBCUtil.replaceOwner(SES_ID_SQL));
            cStatement.registerOutParameter(1, Types.VARCHAR);
            cStatement.executeUpdate();
            result = new Varchar2(cStatement.getString(1));
        } catch (SQLException e) {
            // The message carries the SQL text, and the SQLException is kept as the cause.
            throw new CoreRuntimeException(SES_ID_SQL, e);
        } finally {
            if (cStatement != null) {
                try {
                    cStatement.close();
                } catch (SQLException e) {
                    throw new CoreRuntimeException(e);
                }
            }
        }
        return result;
    }

    public static void checkUser(Connection conn, Boolean change) {

        // Takes one boolean, converted by valmgr.char2bool.
        final String SQL = "begin class_mgr.check_user(valmgr.char2bool(?)); end;";
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(JDBCUtil.replaceOwner(SQL));
            // A null change throws NullPointerException here, which the second catch wraps in
            // CoreRuntimeException.
            statement.setBoolean(1, change.booleanValue());
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(SQL, e);
        } catch (Exception e) {
            throw new CoreRuntimeException(SQL, e);
        }finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    public static void setAdminRights(Connection conn) {
        // Without an established OperationContext, rights are left unchanged and only an error is
        // logged, so the caller carries on.
        if (OperationContext.isEstablished() ) {
            // Only the exact value "1" triggers the change; any other value skips it.
            if (SessionContext.get().getChangeModelContextItem().equals("1")) {
                get().changeModelRights(conn, getSessId(conn));
            }
        } else {
            LOGGER.error("No request context in current thread");
        }
    }
}
