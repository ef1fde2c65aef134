/*
 * Forwards class and change-tracking operations to the PL/SQL class_mgr package, one anonymous
 * block per method on the current SystemDAO connection. check_user is the exception: it delegates
 * to UserSessionModelRightService with the OperationContext connection. Boolean flags cross as
 * characters, encoded by rtl.bool_char in Java and decoded by valmgr.char2bool in the block. Each
 * SQLException becomes a CoreRuntimeException that names the called procedure, and statements are
 * closed in finally blocks.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.core1.impl.UserSessionModelRightService;

public class class_mgr implements ru.fentetec.platform.business.runtime.core.class_mgr.Service {

  public void check_user(Boolean p_change) {
    UserSessionModelRightService.checkUser(OperationContext.get().getCurrentConnection(), p_change);
  }

  @Override
  public Varchar2 build_interface(Varchar2 p_class_id) {
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;
    try {
      cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := class_mgr.build_interface(?); end;");

      StatementTools.registerVarchar2(cs, 1);
      StatementTools.setVarchar2(cs,2,p_class_id);

      cs.executeUpdate();

      StatementTools.getVarchar2(cs, 1, result);

    } catch (SQLException e) {
      throw new CoreRuntimeException("class_mgr.build_interface call", e);
    } finally {
      StatementTools.closeStatement(cs);
    }
    return result;
  }

  @Override
  public void write_changes(Varchar2 aobj_type,
      Varchar2 aobj_id,
      Varchar2 achange_type,
      Boolean _adeleting) {
    // A null flag defaults to false, so changes are sent as non-deleting unless the caller passes
    // a value.
    Boolean adeleting = (_adeleting != null) ? _adeleting : new Boolean(false);
    PreparedStatement ps = null;
    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement(
          JDBCUtil.replaceOwner("begin class_mgr.write_changes(?, ?, ?, valmgr.char2bool(?)); end;"));
      StatementTools.setVarchar2(ps,1,aobj_type);
      StatementTools.setVarchar2(ps,2,aobj_id);
      StatementTools.setVarchar2(ps,3,achange_type);
      // The fourth parameter carries the flag in character form, which char2bool in the block
      // turns back into a boolean.
      StatementTools.setVarchar2(ps,4,rtl.bool_char(adeleting));
      ps.executeUpdate();
    } catch (SQLException ex) {
      throw new CoreRuntimeException("class_mgr.write_changes call", ex);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

  @Override
  public void check_changes_access(Varchar2 aobj_type,
      Varchar2 aobj_id,
      Varchar2 achange_type,
      Boolean _acheck) {
    // A null check flag defaults to true, the opposite default from write_changes, so a null is
    // sent as true.
    Boolean acheck = (_acheck != null) ? _acheck : new Boolean(true);
    PreparedStatement ps = null;
    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement(
          JDBCUtil.replaceOwner("begin class_mgr.check_changes_access(?, ?, ?, valmgr.char2bool(?)); end;"));
      StatementTools.setVarchar2(ps,1,aobj_type);
      StatementTools.setVarchar2(ps,2,aobj_id);
      StatementTools.setVarchar2(ps,3,achange_type);
      StatementTools.setVarchar2(ps,4,rtl.bool_char(acheck));
      ps.executeUpdate();
    } catch (SQLException ex) {
      throw new CoreRuntimeException("class_mgr.check_changes_access call", ex);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

  @Override
  public void check_obj_access(Varchar2 aobj_type,
      Varchar2 aobj_class_id,
      Varchar2 aobj_sname,
      Varchar2 achange_type,
      Boolean _acheck) {
    // Same default as check_changes_access: a null flag is sent as true.
    Boolean acheck = (_acheck != null) ? _acheck : new Boolean(true);
    PreparedStatement ps = null;
    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement(
          JDBCUtil.replaceOwner("begin class_mgr.check_obj_access(?, ?, ?, ?, valmgr.char2bool(?)); end;"));
      StatementTools.setVarchar2(ps,1,aobj_type);
      StatementTools.setVarchar2(ps,2,aobj_class_id);
      StatementTools.setVarchar2(ps,3,aobj_sname);
      StatementTools.setVarchar2(ps,4,achange_type);
      StatementTools.setVarchar2(ps,5,rtl.bool_char(acheck));
      ps.executeUpdate();
    } catch (SQLException ex) {
      throw new CoreRuntimeException("class_mgr.check_obj_access call", ex);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

}
