/*
 * Wraps stored routines of the database package "method" as Java calls: generating and dropping
 * method code, storing source, building package names, compiling dependent objects, reading
 * errors, SQL text and signatures, and killing sessions. Each wrapper takes the current connection
 * from SystemDAO, prepares an anonymous PL/SQL block, binds arguments in order, runs it with
 * executeUpdate, copies any OUT values into the caller's holder objects, and always closes the
 * statement in finally. Platform Boolean values travel as characters via rtl.bool_char and are
 * turned back into PL/SQL booleans by valmgr.char2bool inside the block. Every SQLException
 * becomes a CoreRuntimeException naming the routine.
 */
package ru.fentetec.platform.core1.core;

import static ru.fentetec.platform.core.container.util.StatementTools.closeStatement;
import static ru.fentetec.platform.core.container.util.StatementTools.getNumber;
import static ru.fentetec.platform.core.container.util.StatementTools.getVarchar2;
import static ru.fentetec.platform.core.container.util.StatementTools.registerNumber;
import static ru.fentetec.platform.core.container.util.StatementTools.registerVarchar2;
import static ru.fentetec.platform.core.container.util.StatementTools.setBoolean;
import static ru.fentetec.platform.core.container.util.StatementTools.setNumber;
import static ru.fentetec.platform.core.container.util.StatementTools.setVarchar2;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.method.Service1;
import ru.fentetec.platform.business.runtime.core.method.Service2;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Implements Service1 and Service2 without fields, so all state lives in the database session
 * behind SystemDAO's current connection.
 */
public class method implements Service1, Service2 {

	/**
	 * Bind positions: 1 is the returned number, 2 is p_text (bound in and read back out), 3 is
	 * p_err_text (read back out), 4 is p_crit_id.
	 */
	public Number generate_view(Varchar2 p_text, Varchar2 p_err_text, Varchar2 p_crit_id) {
		Number result = Null.toNumber();
		CallableStatement cs = null;
		try {
			cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := method.generate_view(?, ?, ?); end;");
			registerNumber(cs, 1);
		    
			// Positions 2 and 3 must be registered as OUT before execution, or the reads after
			// executeUpdate fail.
			registerVarchar2(cs,2);
        	registerVarchar2(cs,3);
			setVarchar2(cs, 2, p_text);
			setVarchar2(cs, 4, p_crit_id);
			cs.executeUpdate();
			// result is never reassigned, so getNumber must fill the holder in place; the same
			// holds for p_text and p_err_text, which is how this method hands extra values back to
			// the caller.
			getNumber(cs, 1, result);
			getVarchar2(cs, 2, p_text);
			getVarchar2(cs, 3, p_err_text);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.generate_view call", e);
		} finally {
			// Runs on success and on failure, so no statement outlives the call.
			closeStatement(cs);
		}
	}

	/**
	 * Null Java arguments are swapped for platform null holders before binding, and a missing
	 * p_recompile becomes TRUE.
	 */
	public Number drop_method(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type, Boolean p_recompile) {
		if (p_in_text_type == null)
			p_in_text_type = Null.toNumber();
		if (p_out_text_type == null)
			p_out_text_type = Null.toNumber();
		if (p_recompile == null)
			p_recompile = Boolean.TRUE;
		Number result = Null.toNumber();
		CallableStatement cs = null;
		try {
			// The fifth placeholder is wrapped in valmgr.char2bool because the flag is bound as a
			// VARCHAR2 rather than as a PL/SQL BOOLEAN.
			cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := method.drop_method(?, ?, ?, valmgr.char2bool(?)); end;");
			registerNumber(cs, 1);
		    
			setVarchar2(cs, 2, p_method_id);
			setNumber(cs, 3, p_in_text_type);
			setNumber(cs, 4, p_out_text_type);
			// bool_char turns p_recompile into the character form that char2bool expects on the
			// database side.
			setVarchar2(cs, 5, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_recompile));
			cs.executeUpdate();
			getNumber(cs, 1, result);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.drop_method call", e);
		} finally {
			closeStatement(cs);
		}
	}

	/**
	 * A procedure with no return value, so a plain PreparedStatement is enough and nothing is
	 * registered or read back; p_last defaults to TRUE when null.
	 */
	public void set_source(Varchar2 p_name, Varchar2 p_section, Varchar2 p_text, Boolean p_last) {
		if (p_last == null)
			p_last = Boolean.TRUE;
		PreparedStatement ps = null;
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin method.set_source(?, ?, ?, valmgr.char2bool(?)); end;");
			setVarchar2(ps, 1, p_name);
			setVarchar2(ps, 2, p_section);
			setVarchar2(ps, 3, p_text);
			setVarchar2(ps, 4, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_last));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.set_source call", e);
		} finally {
			closeStatement(ps);
		}
	}

	/**
	 * A null p_id is bound as a platform null Varchar2; p_class_id and p_short_name are bound as
	 * given.
	 */
	public Varchar2 make_pack_name(Varchar2 p_class_id, Varchar2 p_short_name, Varchar2 p_id) {
		if (p_id == null)
			p_id = Null.toVarchar2();
		Varchar2 result = Null.toVarchar2();
		CallableStatement cs = null;
		try {
			cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := method.make_pack_name(?, ?, ?); end;");
			registerVarchar2(cs, 1);
		    
			setVarchar2(cs, 2, p_class_id);
			setVarchar2(cs, 3, p_short_name);
			setVarchar2(cs, 4, p_id);
			cs.executeUpdate();
			// The generated package name comes back through OUT position 1 into result.
			getVarchar2(cs, 1, result);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.make_pack_name call", e);
		} finally {
			closeStatement(cs);
		}
	}

	/**
	 * p_property and p_value default to null holders; p_method_id gets no default.
	 */
	public void set_property(Varchar2 p_method_id, Varchar2 p_property, Varchar2 p_value) {
		if (p_property == null)
			p_property = Null.toVarchar2();
		if (p_value == null)
			p_value = Null.toVarchar2();
		PreparedStatement ps = null;
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin method.set_property(?, ?, ?); end;");
			setVarchar2(ps, 1, p_method_id);
			setVarchar2(ps, 2, p_property);
			setVarchar2(ps, 3, p_value);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.set_property call", e);
		} finally {
			closeStatement(ps);
		}
	}

	/**
	 * Fills defaults for six of the eight arguments: p_type and p_new_qual become null strings,
	 * p_compile, p_error and p_commit become TRUE, and p_update_src becomes Boolean.NULL.
	 */
	public void compile_dependence(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_type, Boolean p_compile, Boolean p_error, Varchar2 p_new_qual, Boolean p_update_src, Boolean p_commit) {
		if (p_type == null)
			p_type = Null.toVarchar2();
		if (p_compile == null)
			p_compile = Boolean.TRUE;
		if (p_error == null)
			p_error = Boolean.TRUE;
		if (p_new_qual == null)
			p_new_qual = Null.toVarchar2();
		// Boolean.NULL, unlike TRUE or FALSE, leaves the flag as a null value that is still passed
		// through bool_char.
		if (p_update_src == null)
			p_update_src = Boolean.NULL;
		if (p_commit == null)
			p_commit = Boolean.TRUE;
		PreparedStatement ps = null;
		try {
			// Positions 4, 5, 7 and 8 are booleans sent as characters; positions 1, 2, 3 and 6 are
			// plain strings, so the bind calls below must keep that order.
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin method.compile_dependence(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
			setVarchar2(ps, 1, p_class_id);
			setVarchar2(ps, 2, p_qual);
			setVarchar2(ps, 3, p_type);
			setVarchar2(ps, 4, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_compile));
			setVarchar2(ps, 5, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_error));
			setVarchar2(ps, 6, p_new_qual);
			setVarchar2(ps, 7, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_update_src));
			setVarchar2(ps, 8, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_commit));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.compile_dependence call", e);
		} finally {
			closeStatement(ps);
		}
	}

	public void compile_methods(RefCursor p_cursor, Varchar2 p_pipe, Boolean p_compile, Boolean p_sort, Boolean p_mode) {
		throw new CoreRuntimeException("NOT IMPLEMENTED");
	}

	/**
	 * Same argument handling as drop_method, plus p_short_name as a null string and p_update_src
	 * as Boolean.NULL when null.
	 */
	public Number generate(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type, Boolean p_recompile, Varchar2 p_short_name, Boolean p_update_src) {
		if (p_in_text_type == null)
			p_in_text_type = Null.toNumber();
		if (p_out_text_type == null)
			p_out_text_type = Null.toNumber();
		if (p_recompile == null)
			p_recompile = Boolean.TRUE;
		if (p_short_name == null)
			p_short_name = Null.toVarchar2();
		if (p_update_src == null)
			p_update_src = Boolean.NULL;
		Number result = Null.toNumber();
		CallableStatement cs = null;
		try {
			// Placeholder map: 1 is the result, 2 is the method id, 3 and 4 are text types, 5 is
			// the recompile flag, 6 is the short name, 7 is the update flag.
			cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := method.generate(?, ?, ?, valmgr.char2bool(?), ?, valmgr.char2bool(?)); end;");
			registerNumber(cs, 1);
		    
			setVarchar2(cs, 2, p_method_id);
			setNumber(cs, 3, p_in_text_type);
			setNumber(cs, 4, p_out_text_type);
			setVarchar2(cs, 5, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_recompile));
			setVarchar2(cs, 6, p_short_name);
			setVarchar2(cs, 7, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_update_src));
			cs.executeUpdate();
			getNumber(cs, 1, result);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.generate call", e);
		} finally {
			closeStatement(cs);
		}
	}

	/**
	 * When omitted, warnings are excluded (p_warn FALSE) and the title is included (p_title TRUE).
	 */
	public Varchar2 meth_errors(Varchar2 p_method_id, Boolean p_warn, Boolean p_title) {
		if (p_warn == null)
			p_warn = Boolean.FALSE;
		if (p_title == null)
			p_title = Boolean.TRUE;
		Varchar2 result = Null.toVarchar2();
		CallableStatement cs = null;
		try {
			cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := method.meth_errors(?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
			registerVarchar2(cs, 1);
		    
			setVarchar2(cs, 2, p_method_id);
			setVarchar2(cs, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_warn));
			setVarchar2(cs, 4, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_title));
			cs.executeUpdate();
			// The error text comes back as one Varchar2 in result.
			getVarchar2(cs, 1, result);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.meth_errors call", e);
		} finally {
			closeStatement(cs);
		}
	}

	/**
	 * p_sid is bound unchanged, with no default; the text is read back from OUT position 1.
	 */
	public Varchar2 get_sql_text(Number p_sid) {
		Varchar2 result = Null.toVarchar2();
		CallableStatement cs = null;
		try {
			cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := method.get_sql_text(?); end;");
			registerVarchar2(cs, 1);
		    
			setNumber(cs, 2, p_sid);
			cs.executeUpdate();
			getVarchar2(cs, 1, result);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.get_sql_text call", e);
		} finally {
			closeStatement(cs);
		}
	}

	/**
	 * A one-argument procedure call with no OUT values; any database error surfaces as
	 * CoreRuntimeException.
	 */
	public void kill_session(Varchar2 p_session) {
		PreparedStatement ps = null;
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin method.kill_session(?); end;");
			setVarchar2(ps, 1, p_session);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.kill_session call", e);
		} finally {
			closeStatement(ps);
		}
	}

	/**
	 * No defaults are applied here, so every argument reaches the bind calls exactly as the caller
	 * passed it, null included.
	 */
	public void compile_referencing(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type, Boolean p_self, Boolean p_compile, Varchar2 p_old_sname, Varchar2 p_new_sname,
			Boolean p_update_src, Boolean p_commit) {
		PreparedStatement ps = null;
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin method.compile_referencing(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?, ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
			setVarchar2(ps, 1, p_method_id);
			setNumber(ps, 2, p_in_text_type);
			setNumber(ps, 3, p_out_text_type);
			// Flags here go through setBoolean rather than the bool_char path used by the other
			// wrappers, while the block still wraps positions 4, 5, 8 and 9 in char2bool.
			setBoolean(ps, 4, p_self);
			setBoolean(ps, 5, p_compile);
			setVarchar2(ps, 6, p_old_sname);
			setVarchar2(ps, 7, p_new_sname);
			setBoolean(ps, 8, p_update_src);
			setBoolean(ps, 9, p_commit);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.compile_referencing call", e);
		} finally {
			closeStatement(ps);
		}
	}

	/**
	 * Unlike meth_errors, no argument gets a default, so callers must pass every value they mean
	 * to send.
	 */
	public Varchar2 method_signature(Varchar2 p_method_id, Varchar2 p_flags, Varchar2 p_result, Boolean p_parname, Boolean p_upclass) {
		Varchar2 result = Null.toVarchar2();
		CallableStatement cs = null;
		try {
			cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := method.method_signature(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
			registerVarchar2(cs, 1);
		    
			setVarchar2(cs, 2, p_method_id);
			setVarchar2(cs, 3, p_flags);
			setVarchar2(cs, 4, p_result);
			// p_parname and p_upclass fill positions 5 and 6, which the block passes through
			// char2bool.
			setBoolean(cs, 5, p_parname);
			setBoolean(cs, 6, p_upclass);
			cs.executeUpdate();
			getVarchar2(cs, 1, result);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("method.method_signature call", e);
		} finally {
			closeStatement(cs);
		}
	}

	@Override
	public Boolean check_stop_flag(Varchar2 _p_pipe) {
		throw new NotImplemented("method");
	}

}
