/*
 * Calls the database function Z$SCRIPTS_RLIB.GET_VALUE_2 with two Numbers on JUnitDAO's current
 * connection and returns its string result.
 */
package ru.fentetec.platform.sat.player.util;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

public class rlib {

    /**
     * The OUT value at position 1 is copied into result, which stays a null Varchar2 until then.
     * SQLException and CoreRuntimeException are both rethrown inside a new CoreRuntimeException,
     * and the statement is closed in finally either way.
     */
    public static Varchar2 getId(final ru.fentetec.platform.core.runtime.type.Number p_param,
            final ru.fentetec.platform.core.runtime.type.Number p_grid_param) {

        String sql = "begin ? := Z$SCRIPTS_RLIB.GET_VALUE_2(?, ?); end;";

        Varchar2 result = Null.toVarchar2();

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setNumber(cs, 2, p_param);
            StatementTools.setNumber(cs, 3, p_grid_param);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            return result;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } catch (CoreRuntimeException e) {
            throw new CoreRuntimeException(e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

}
