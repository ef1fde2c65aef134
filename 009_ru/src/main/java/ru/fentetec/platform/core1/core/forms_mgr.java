/*
 * Forwards form-management requests to the forms_mgr database package, one anonymous block per
 * method on SystemDAO's current connection. Boolean arguments are not bound as booleans. Each is
 * turned into a Varchar2 by rtl.bool_char, bound as a string, and turned back inside the block by
 * valmgr.char2bool, so the two conversions must stay matched. Statements are closed in finally,
 * and a SQLException is rethrown as a CoreRuntimeException.
 */
package ru.fentetec.platform.core1.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class forms_mgr implements ru.fentetec.platform.business.runtime.core.forms_mgr.Service {
	/**
	 * The class name goes in unchanged at position 1. Pack and readonly follow in that order,
	 * matching the two char2bool placeholders.
	 */
	public void frm_touch(Varchar2 classname, Boolean pack, Boolean readonly) {
		PreparedStatement stmt = null;
		String sql = "begin forms_mgr.FRM_TOUCH(?, valmgr.char2bool(?), valmgr.char2bool(?)); end;";

		try {
			Connection DBconnection = SystemDAO.get().getCurrentConnection();
			stmt = DBconnection.prepareStatement(sql);
			StatementTools.setVarchar2(stmt, 1, classname);
			StatementTools.setVarchar2(stmt, 2, ru.fentetec.platform.business.runtime.core.rtl.bool_char(pack));
			StatementTools.setVarchar2(stmt, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(readonly));
			stmt.executeUpdate();
		} catch (SQLException e) {
			// The message uses the upper-case routine name exactly as written in the block.
			throw new CoreRuntimeException("forms_mgr.FRM_TOUCH call", e);
		} finally {
			StatementTools.closeStatement(stmt);
		}
	}

	/**
	 * Only one flag is converted here, so the block has a single char2bool placeholder at position
	 * 2.
	 */
	public void frm_drop(Varchar2 classname, Boolean pack) {
		PreparedStatement stmt = null;
		String sql = "begin forms_mgr.FRM_DROP(?, valmgr.char2bool(?)); end;";
		try {
			Connection DBconnection = SystemDAO.get().getCurrentConnection();
			stmt = DBconnection.prepareStatement(sql);
			StatementTools.setVarchar2(stmt, 1, classname);
			StatementTools.setVarchar2(stmt, 2, ru.fentetec.platform.business.runtime.core.rtl.bool_char(pack));
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("forms_mgr.FRM_DROP call", e);
		} finally {
			StatementTools.closeStatement(stmt);
		}
	}

	/**
	 * Same shape as frm_touch, with include_form_vars taking the third slot.
	 */
	public void frm_auto(Varchar2 classname, Boolean pack, Boolean include_form_vars) {
		PreparedStatement stmt = null;
		String sql = "begin forms_mgr.FRM_AUTO(?, valmgr.char2bool(?), valmgr.char2bool(?)); end;";
		try {
			Connection DBconnection = SystemDAO.get().getCurrentConnection();
			stmt = DBconnection.prepareStatement(sql);
			StatementTools.setVarchar2(stmt, 1, classname);
			StatementTools.setVarchar2(stmt, 2, ru.fentetec.platform.business.runtime.core.rtl.bool_char(pack));
			StatementTools.setVarchar2(stmt, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(include_form_vars));
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("forms_mgr.FRM_AUTO call", e);
		} finally {
			StatementTools.closeStatement(stmt);
		}
	}
}
