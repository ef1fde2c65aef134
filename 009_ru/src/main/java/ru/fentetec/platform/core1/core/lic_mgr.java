/*
 * Calls two lic_mgr functions in a schema named at run time by inst_info.auditor(), whose value is
 * spliced into the SQL text on every call. Both methods replace Java null arguments with typed
 * Null values, register the Varchar2 function result at position 1, and bind the inputs through
 * the generic set. They return the value read by the generic get.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class lic_mgr implements ru.fentetec.platform.business.runtime.core.lic_mgr.Service {

    public Varchar2 get_limit(Varchar2 p_owner, Varchar2 p_id) {
        // Java nulls are swapped for Null.toVarchar2(), so set is never handed a Java null.
        p_owner = p_owner != null ? p_owner : Null.toVarchar2();
        p_id = p_id != null ? p_id : Null.toVarchar2();
        ru.fentetec.platform.core.runtime.type.Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        // The schema prefix is concatenated rather than bound, because a JDBC placeholder cannot
        // stand for part of a routine name.
        String sql = "begin ? := " +
                ru.fentetec.platform.business.runtime.core.inst_info.auditor()
                + ".lic_mgr.get_limit(?, ?); end;";
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall(sql);
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.set(cs, 2, p_owner);
            StatementTools.set(cs, 3, p_id);
            cs.executeUpdate();
            StatementTools.get(cs, 1, result);
        } catch (SQLException e) {
            // Unlike the other wrappers, this message is the whole SQL string, so it shows which
            // auditor schema was used.
            throw new CoreRuntimeException(sql, e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    public Varchar2 get_status(Varchar2 p_owner, Varchar2 p_id, ru.fentetec.platform.core.runtime.type.Boolean p_check) {
        p_owner = p_owner != null ? p_owner : Null.toVarchar2();
        p_id = p_id != null ? p_id : Null.toVarchar2();
        // P_check is bound as a Boolean through the generic set, with no char conversion in the
        // SQL.
        p_check = p_check != null ? p_check : Null.toBoolean();
        ru.fentetec.platform.core.runtime.type.Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        String sql = "begin ? := " +
                ru.fentetec.platform.business.runtime.core.inst_info.auditor()
                + ".lic_mgr.get_status(?, ?, ?); end;";
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall(sql);
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.set(cs, 2, p_owner);
            StatementTools.set(cs, 3, p_id);
            StatementTools.set(cs, 4, p_check);
            cs.executeUpdate();
            StatementTools.get(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException(sql, e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }
}
