/*
 * Asks the database whether a named option is enabled, through executor.option_enabled converted
 * to a character by valmgr.bool2char.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.dao.SystemOptions;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class SystemOptionsImpl implements SystemOptions {
    @Override
    public Boolean checkOptionEnabled(String option) {
        CallableStatement cs = null;

        try {
            cs = SystemDAO.get().getCurrentConnection()
                    .prepareCall("begin ? := valmgr.bool2char(executor.option_enabled(?)); end;");
            cs.registerOutParameter(1, Types.CHAR);
            cs.setString(2, option);

            cs.executeUpdate();

            // '0' gives false, any other value gives true, and SQL NULL gives null, detected
            // through wasNull after getString; any SQLException becomes a CoreRuntimeException.
            if ("0".equals(cs.getString(1))) {
                return cs.wasNull() ? null : false;
            } else {
                return cs.wasNull() ? null : true;
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException("executor.option_enabled call", e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
    }
}
