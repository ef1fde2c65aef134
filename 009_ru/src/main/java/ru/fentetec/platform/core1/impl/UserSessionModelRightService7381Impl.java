/*
 * Implements the model-rights change by calling executor.lock_open_ligth with a null first
 * argument and the session id, and returning the function's numeric result. Its constructor is
 * package-private, so the base class's static field creates the instance.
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

public class UserSessionModelRightService7381Impl extends UserSessionModelRightService {
    
    /**
     * Parameter 1 is the function result, and parameters 2 and 3 are its inputs.
     */
    private static final String lOCK_OPEN_SQL = "begin ? := executor.lock_open_ligth(?,?); end;";
    
    UserSessionModelRightService7381Impl() {
    }

    @Override
    public Number changeModelRights(Connection conn, Varchar2 sessId) {
        Number result = Null.toNumber();
        CallableStatement cStatement = null;
        try {
            cStatement = conn.prepareCall(JDBCUtil.replaceOwner(lOCK_OPEN_SQL));
            cStatement.registerOutParameter(1, Types.NUMERIC);
            cStatement.setString(2, null);
            // A null sessId binds SQL NULL instead of failing.
            cStatement.setString(3, sessId == null ? null : sessId.toString());
            cStatement.executeUpdate();
            // JDBC getInt returns 0 for SQL NULL, so a NULL result gives Number 0, not a Null
            // number.
            result = new Number(cStatement.getInt(1));
        } catch (SQLException e) {
            throw new CoreRuntimeException(lOCK_OPEN_SQL, e);
        } catch (Exception e) {
            // Failures that are not SQL errors are wrapped the same way, with the SQL text.
            throw new CoreRuntimeException(lOCK_OPEN_SQL, e);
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
