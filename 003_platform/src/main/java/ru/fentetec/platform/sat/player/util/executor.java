/*
 * Wraps two procedures of the database package executor, change_state and def_destructor, each run
 * as one PL/SQL call on JUnitDAO's current connection. Optional arguments that arrive as Java null
 * are replaced with null platform values before binding. The statement is closed in finally, and a
 * SQLException is rethrown as CoreRuntimeException.
 */
package ru.fentetec.platform.sat.player.util;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

public class executor {

    /**
     * Calls executor.change_state for p_object_id. The async flag is bound by
     * StatementTools.setBoolean and passed through valmgr.char2bool, which turns it into a PL/SQL
     * boolean on the database side. The SQL text becomes the exception message.
     */
    public static void change_state(Varchar2 p_object_id, Varchar2 _p_new_state,
            Varchar2 _p_method_name, Varchar2 _p_class_id, ru.fentetec.platform.core.runtime.type.Boolean _p_async) {

        // p_object_id is bound exactly as passed; only the other four arguments fall back to null
        // values.
        Varchar2 p_new_state = _p_new_state != null ? _p_new_state : Null.toVarchar2();
        Varchar2 p_method_name = _p_method_name != null ? _p_method_name : Null.toVarchar2();
        Varchar2 p_class_id = _p_class_id != null ? _p_class_id : Null.toVarchar2();
        ru.fentetec.platform.core.runtime.type.Boolean p_async = _p_async != null ? _p_async : Null.toBoolean();

        CallableStatement cs = null;
        String sql = "begin executor.change_state(?, ?, ?, ?, valmgr.char2bool(?)); end;";
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            StatementTools.setVarchar2(cs, 1, p_object_id);
            StatementTools.setVarchar2(cs, 2, p_new_state);
            StatementTools.setVarchar2(cs, 3, p_method_name);
            StatementTools.setVarchar2(cs, 4, p_class_id);
            StatementTools.setBoolean(cs, 5, p_async);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(sql, e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Calls executor.def_destructor. Only the class id defaults to a null Varchar2; the object and
     * constructor ids are bound as passed.
     */
    public static void def_destructor(Varchar2 p_obj_id, Varchar2 p_constr_id, Varchar2 _p_class_id) {
        Varchar2 p_class_id = _p_class_id != null ? _p_class_id : Null.toVarchar2();

        CallableStatement cs = null;
        String sql = "begin executor.def_destructor(?, ?, ?); end;";
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);
            StatementTools.setVarchar2(cs, 1, p_obj_id);
            StatementTools.setVarchar2(cs, 2, p_constr_id);
            StatementTools.setVarchar2(cs, 3, p_class_id);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("executor.def_destructor call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }
}
