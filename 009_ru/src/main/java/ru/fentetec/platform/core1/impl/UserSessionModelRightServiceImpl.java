/*
 * Runs the database function executor.lock_open for one session and returns its numeric result in
 * the platform Number type. The SQL text gets its owner placeholder replaced, and the statement is
 * closed on every path. Any failure is rethrown as CoreRuntimeException.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class UserSessionModelRightServiceImpl extends UserSessionModelRightService {

    /**
     * Position 1 is the function result; positions 2 to 4 are its inputs, and the fourth input is
     * sent as text and converted to a boolean by valmgr.char2bool.
     */
    private static final String LOCK_OPEN_SQL = "begin ? := executor.lock_open(?,?,valmgr.char2bool(?)); end;";

    UserSessionModelRightServiceImpl() {
    }

    @Override
    public Number changeModelRights(Connection conn, Varchar2 sessId) {
        Number result = Null.toNumber();
        CallableStatement cStatement = null;
        try {
            cStatement = conn.prepareCall(JDBCUtil.replaceOwner(LOCK_OPEN_SQL));
                        
            cStatement.registerOutParameter(1, Types.NUMERIC);            
            cStatement.setString(2, null);
            // A null sessId is bound as SQL NULL; only the session argument carries a value, and
            // the other two inputs are always NULL.
            cStatement.setString(3, sessId == null ? null : sessId.toString());
            cStatement.setString(4, null);
            
            cStatement.executeUpdate();
            // Under JDBC, getInt yields 0 when the function returns NULL, so a NULL result comes
            // back as Number 0.
            result = new Number(cStatement.getInt(1));
        } catch (SQLException e) {
            // Both handlers use the unreplaced SQL text as the message, so the logged statement
            // still shows the owner placeholder.
            throw new CoreRuntimeException(LOCK_OPEN_SQL, e);
        } catch (Exception e) {
            throw new CoreRuntimeException(LOCK_OPEN_SQL, e);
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

}
