/*
 * Bridges Java callers to a database package named rtl. Each method prepares an anonymous PL/SQL
 * block, binds its typed arguments through StatementTools, runs it on the current connection, and
 * copies OUT values back into a result or into the caller's holder objects. PL/SQL BOOLEAN values
 * cannot be bound through JDBC, so booleans travel as characters: TypeUtils.bool_char converts
 * them on the Java side, and valmgr.char2bool or valmgr.bool2char converts them inside the block.
 * A static flag set by check_rtl_users_props gates get_rtl_users_props, which returns null until
 * that probe has succeeded, so the probe must run first.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.TypeUtils;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class rtl implements ru.fentetec.platform.business.runtime.core.rtl.Service {

	/**
	 * Written only by check_rtl_users_props and read only by get_rtl_users_props. It stays false
	 * until a probe of rtl_users_props succeeds, and because it is static one result covers every
	 * instance.
	 */
	private static boolean ex_rtl_users_props = false;

	/**
	 * Probes whether rtl_users_props can be queried by counting its rows. The count itself is
	 * discarded; only whether execution and the read succeed matters, and an SQLException is
	 * swallowed rather than rethrown.
	 */
	public static void check_rtl_users_props() {
		String sql = "begin select count(1) into ? from rtl_users_props; end;";
		CallableStatement ps = null;
		// Reset first so that a failed probe after an earlier success switches lookups back off.
		ex_rtl_users_props = false;
		try {
			// Uses the SystemDAO connection, as get_rtl_users_props and get_diary_rtl do; the
			// other methods use the OperationContext connection.
			ps = SystemDAO.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
			ps.registerOutParameter(1, java.sql.Types.VARCHAR);
			ps.executeUpdate();
			// Reading the OUT value is part of the probe, so the flag is set only after both
			// execution and the read pass.
			ps.getString(1);
			ex_rtl_users_props = true;
		} catch (SQLException e) {
			// ignore table not exists
			return;
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	/**
	 * Returns the value stored for one id and name pair. It returns a null Varchar2 when the last
	 * probe did not find the table or when no row matches.
	 */
	public Varchar2 get_rtl_users_props(Number p_id, Varchar2 p_name)  {
		Varchar2 result = Null.toVarchar2();
		// check if rtl_users_props table not exists
		if (!ex_rtl_users_props) {
			return result;
		}
		// The block loops over the matching rows but exits after the first, so duplicate id and
		// name rows yield only one value. With no match, ret_val keeps its initial null, and that
		// is what comes back.
		String sql = "declare ret_val rtl_users_props.value%type;\n";
		sql += "begin\n";
		// FOR UPDATE NOWAIT row-locks the match in the current transaction and fails at once if
		// another session holds the lock. That failure reaches the catch below and is rethrown as
		// CoreRuntimeException.
		sql += "for c in (select r.value from rtl_users_props r where r.id = ? and r.name = ? for update nowait)"  
                + "    loop\n";
		sql += "ret_val := c.value; exit;\n";
		sql += "end loop;\n";    
		sql += "? := ret_val;\n";
		sql += "end;\n";
		CallableStatement ps = null;
		try {
			// Placeholders are numbered in text order: 1 is the id, 2 is the name, and 3 is the
			// OUT value assigned after the loop.
			ps = SystemDAO.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
			StatementTools.setNumber(ps, 1, p_id);
			StatementTools.setVarchar2(ps, 2, p_name);
			StatementTools.registerVarchar2(ps, 3);
			ps.execute();
			// Fills the result holder created above, which stays null when the block assigned
			// null.
			StatementTools.getVarchar2(ps, 3, result);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.get_rtl_users_props call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}		
		return result;
	}

	/**
	 * Calls the rtl_nodes function with no arguments and returns its number in a fresh Number
	 * holder.
	 */
	public Number rtl_nodes() {
        CallableStatement cs = null;
		Number n = new Number();
		try {
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := rtl.rtl_nodes(); end;");
			StatementTools.registerNumber(cs, 1);
			cs.executeUpdate();
			StatementTools.getNumber(cs, 1, n);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.rtl_nodes call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}		
		return n;
	}

	/**
	 * Evaluates an expression in the database through rtl.calculate and returns its text result.
	 * p_transform is sent as a character and turned back into BOOLEAN inside the block.
	 */
	public Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, ru.fentetec.platform.core.runtime.type.Boolean p_transform) {
		Varchar2 result = Null.toVarchar2();
		CallableStatement cs = null;
		try {
			// Slot 1 is the function result; slots 2 to 4 are the expression, the type and the
			// transform flag, in the order rtl.calculate takes them.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := rtl.calculate(?, ?, valmgr.char2bool(?)); end;");
			StatementTools.registerVarchar2(cs, 1);
			StatementTools.setVarchar2(cs, 2, p_expression);
			StatementTools.setVarchar2(cs, 3, p_type);
			StatementTools.setVarchar2(cs, 4, TypeUtils.bool_char(p_transform));
			cs.executeUpdate();
			StatementTools.getVarchar2(cs,1, result);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.calculate call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}
		return result;
	}

	/**
	 * Runs rtl.check_obj for its effect only; nothing is read back.
	 */
	public void check_obj(Varchar2 p_object, ru.fentetec.platform.core.runtime.type.Boolean p_get, Varchar2 p_class) {
		PreparedStatement ps = null;
		try {
			// A PreparedStatement suffices here because the block has only IN placeholders.
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.check_obj(?, valmgr.char2bool(?), ?); end;");
			StatementTools.setVarchar2(ps, 1, p_object);
			StatementTools.setVarchar2(ps, 2, TypeUtils.bool_char(p_get));
			StatementTools.setVarchar2(ps, 3, p_class);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.check_obj call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}		
	}

	/**
	 * Passes the user id and the stop flag, as a character, to rtl.close; no value is returned.
	 */
	public void close(Number p_user_id, ru.fentetec.platform.core.runtime.type.Boolean p_stop) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.close(?, valmgr.char2bool(?)); end;");
			StatementTools.setNumber(ps, 1, p_user_id);
			StatementTools.setVarchar2(ps, 2, TypeUtils.bool_char(p_stop));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.close call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}		
	}

	/**
	 * Copies the eight fields of p_user into a PL/SQL users_info record, calls rtl.init_user on
	 * it, then writes every field of the record back into p_user. Any change the function makes to
	 * the record therefore reaches the caller. Returns the function's BOOLEAN, carried through
	 * bool2char.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean init_user(ru.fentetec.platform.core.packages.rtl.users_info p_user) {
	    String sql =
	    		"declare" +
	    		"    p_user rtl.users_info;" +
	    		"begin" +
	    		"    p_user.id := ?;" +
	    		"    p_user.info := ?;" +
	    		"    p_user.instance := ?;" +
	    		"    p_user.ora_user := ?;" +
	    		"    p_user.os_user := ?;" +
	    		"    p_user.ses_id := ?;" +
	    		"    p_user.sid := ?;" +
	    		"    p_user.username := ?;" +
	    		"    " +
	    		"    ? := valmgr.bool2char(rtl.init_user(p_user));" +
	    		"    " +
	    		"    ? := p_user.id;" +
	    		"    ? := p_user.info;" +
	    		"    ? := p_user.instance;" +
	    		"    ? := p_user.ora_user;" +
	    		"    ? := p_user.os_user;" +
	    		"    ? := p_user.ses_id;" +
	    		"    ? := p_user.sid;" +
	    		"    ? := p_user.username;" + 
	    		"end;";
	    
	    ru.fentetec.platform.core.runtime.type.Boolean result = Null.toBoolean();
	    
	    CallableStatement cs = null;
		try {
			Connection c = OperationContext.get().getCurrentConnection();
			cs = c.prepareCall(sql);
			// Inputs occupy slots 1 to 8 and the copied-back fields occupy slots 10 to 17 in the
			// same field order, so each field's OUT slot is its IN slot plus 9. For example, ID
			// goes in at 1 and comes back at 10, and USERNAME goes in at 8 and comes back at 17.
			StatementTools.setNumber(cs, 1, p_user.ID);
			StatementTools.setVarchar2(cs, 2, p_user.INFO);
			StatementTools.setNumber(cs, 3, p_user.INSTANCE);
			StatementTools.setVarchar2(cs, 4, p_user.ORA_USER);
			StatementTools.setVarchar2(cs, 5, p_user.OS_USER);
			StatementTools.setVarchar2(cs, 6, p_user.SES_ID);
			StatementTools.setNumber(cs, 7, p_user.SID);
			StatementTools.setVarchar2(cs, 8, p_user.USERNAME);
			// Slot 9 receives the init_user result and sits between the inputs and the copied-back
			// fields; shifting it would misalign every later slot.
			StatementTools.registerBoolean(cs, 9);
			StatementTools.registerNumber(cs, 10);
			StatementTools.registerVarchar2(cs, 11);
			StatementTools.registerNumber(cs, 12);
			StatementTools.registerVarchar2(cs, 13);
			StatementTools.registerVarchar2(cs, 14);
			StatementTools.registerVarchar2(cs, 15);
			StatementTools.registerNumber(cs, 16);
			StatementTools.registerVarchar2(cs, 17);
			cs.executeUpdate();       
			StatementTools.getBoolean(cs, 9, result);
			// Each get writes into the holder already on p_user, so the caller sees the updated
			// values through the same record object.
			StatementTools.getNumber(cs, 10, p_user.ID);
			StatementTools.getVarchar2(cs, 11, p_user.INFO);
			StatementTools.getNumber(cs, 12, p_user.INSTANCE);
			StatementTools.getVarchar2(cs, 13, p_user.ORA_USER);
			StatementTools.getVarchar2(cs, 14, p_user.OS_USER);
			StatementTools.getVarchar2(cs, 15, p_user.SES_ID);
			StatementTools.getNumber(cs, 16, p_user.SID);
			StatementTools.getVarchar2(cs, 17, p_user.USERNAME);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.init_user call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}
		
	    return result;  
	}
	
	/**
	 * Submits a job through rtl.submit_job with both flags sent as characters, and returns the
	 * function's text result.
	 */
	public Varchar2 submit_job(ru.fentetec.platform.core.runtime.type.Boolean p_submit,ru.fentetec.platform.core.runtime.type.Boolean p_commit) {
		Varchar2 result = Null.toVarchar2();
		CallableStatement cs = null;
		try {
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := rtl.submit_job(valmgr.char2bool(?), valmgr.char2bool(?)); end;");
			StatementTools.registerVarchar2(cs, 1);
			StatementTools.setVarchar2(cs, 2, TypeUtils.bool_char(p_submit));
			StatementTools.setVarchar2(cs, 3, TypeUtils.bool_char(p_commit));
			cs.executeUpdate();
			StatementTools.getVarchar2(cs, 1, result);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.submit_job call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}
		return result;
	}

	/**
	 * Forwards uid, code, event text, node and sid to rtl.send_event in that order; nothing comes
	 * back.
	 */
	public void send_event(Number p_uid, Number p_code, Varchar2 p_event, Number p_node, Number p_sid) {
		PreparedStatement cs = null;
		try {
			cs = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.send_event(?, ?, ?, ?, ?); end;");
			StatementTools.setNumber(cs, 1, p_uid);
			StatementTools.setNumber(cs, 2, p_code);
			StatementTools.setVarchar2(cs, 3, p_event);
			StatementTools.setNumber(cs, 4, p_node);
			StatementTools.setNumber(cs, 5, p_sid);
			cs.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.send_event call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}
	}

	/**
	 * Same pattern as send_event, but with code, event text, user and uid, in the order
	 * rtl.send_events takes them.
	 */
	public void send_events(Number p_code, Varchar2 p_event, Varchar2 p_user, Number p_uid) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.send_events(?, ?, ?, ?); end;");
			StatementTools.setNumber(ps, 1, p_code);
			StatementTools.setVarchar2(ps, 2, p_event);
			StatementTools.setVarchar2(ps, 3, p_user);
			StatementTools.setNumber(ps, 4, p_uid);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.send_events call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	/**
	 * Runs rtl.check_privs for one job number, with no OUT values.
	 */
	public void check_privs(Number p_job) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.check_privs(?); end;");
			StatementTools.setNumber(ps, 1, p_job);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.check_privs call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	/**
	 * Calls rtl.read_answer with a wait value and a flag. The BOOLEAN result is converted to a
	 * character inside the block, read as a Varchar2, and turned back into a Boolean by
	 * TypeUtils.char_bool.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean read_answer(Number p_wait, ru.fentetec.platform.core.runtime.type.Boolean p_get) {
		ru.fentetec.platform.core.runtime.type.Boolean result = new ru.fentetec.platform.core.runtime.type.Boolean();
		CallableStatement cs = null;
		try {
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := valmgr.bool2char(rtl.read_answer(?, valmgr.char2bool(?))); end;");
			StatementTools.registerVarchar2(cs, 1);
			StatementTools.setNumber(cs, 2, p_wait);
			StatementTools.setVarchar2(cs, 3, TypeUtils.bool_char(p_get));
			cs.executeUpdate();
			Varchar2 res = new Varchar2();
			StatementTools.getVarchar2(cs, 1, res);
			result.assign(TypeUtils.char_bool(res));
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.read_answer call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}		
		return result;
	}

	/**
	 * Calls rtl.get_info and copies ten of its eleven arguments back into the caller's holders.
	 * p_object and p_subject are IN OUT, the eight from l_info to u_info are OUT only, and p_wait
	 * is IN only. Returns the function result converted from its character form.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean get_info(
			Varchar2 p_object, Varchar2 p_subject, 
			Varchar2 l_info, Date l_time, Varchar2 l_user, Varchar2 u_ses, 
			Varchar2 os_user, Varchar2 ora_user, Varchar2 username, Varchar2 u_info, Number p_wait) {
		ru.fentetec.platform.core.runtime.type.Boolean result = new ru.fentetec.platform.core.runtime.type.Boolean();
		CallableStatement cs = null;
		try {
			// Slot 1 takes the result and slots 2 to 12 take the function's eleven arguments, so
			// each argument sits one slot after its position in rtl.get_info. For example, p_wait,
			// the eleventh argument, is slot 12.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := valmgr.bool2char(rtl.get_info(?,?,?,?,?,?,?,?,?,?,?)); end;");
			StatementTools.registerBoolean(cs, 1);
			StatementTools.setVarchar2(cs, 2, p_object);												//p_object
			// Registering a slot that was also set makes it IN OUT, so the value the function
			// leaves in p_object is read back below; slot 3 does the same for p_subject.
			StatementTools.registerVarchar2(cs, 2);
			StatementTools.setVarchar2(cs, 3, p_subject);												//p_subject
			StatementTools.registerVarchar2(cs, 3);
			StatementTools.registerVarchar2(cs, 4);														//l_info
			StatementTools.registerDate(cs, 5);															//l_time
			StatementTools.registerVarchar2(cs, 6);														//l_user
			StatementTools.registerVarchar2(cs, 7);														//u_ses
			StatementTools.registerVarchar2(cs, 8);														//os_user
			StatementTools.registerVarchar2(cs, 9);														//ora_user
			StatementTools.registerVarchar2(cs, 10);													//username
			StatementTools.registerVarchar2(cs, 11);													//u_info
			StatementTools.setNumber(cs, 12, p_wait);
			cs.executeUpdate();
			// The result arrives as text and is converted only after all OUT values have been
			// copied.
			Varchar2 res = new Varchar2();
			StatementTools.getVarchar2(cs, 1, res);
			StatementTools.getVarchar2(cs, 2, p_object);												//p_object
			StatementTools.getVarchar2(cs, 3, p_subject);												//p_subject
			StatementTools.getVarchar2(cs, 4, l_info);													//l_info
			StatementTools.getDate(cs, 5, l_time);														//l_time
			StatementTools.getVarchar2(cs, 6, l_user);													//l_user
			StatementTools.getVarchar2(cs, 7, u_ses);													//u_ses
			StatementTools.getVarchar2(cs, 8, os_user);													//os_user
			StatementTools.getVarchar2(cs, 9, ora_user);												//ora_user
			StatementTools.getVarchar2(cs, 10, username);												//username
			StatementTools.getVarchar2(cs, 11, u_info);													//u_info
			result.assign(TypeUtils.char_bool(res));
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.get_info call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}
		return result;
	}

	/**
	 * Returns rtl.info_open as a Boolean; it takes no arguments.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean info_open() {
		ru.fentetec.platform.core.runtime.type.Boolean result = Null.toBoolean();
		
		CallableStatement cs = null;
		try {
			Connection c = OperationContext.get().getCurrentConnection();
			cs = c.prepareCall("begin ? := valmgr.bool2char(rtl.info_open()); end;");
			StatementTools.registerBoolean(cs, 1);
			cs.executeUpdate();
			StatementTools.getBoolean(cs, 1, result);
		}catch (SQLException e) {
			throw new CoreRuntimeException("rtl.info_open call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}		
		return result;  
	}

	/**
	 * Appends to g_text, in id order, the text of every diary_rtl row with topic D for the given
	 * audsid. Each text is followed by constant.lf. Uses the SystemDAO connection.
	 */
	public void get_diary_rtl(Varchar2 g_text, int audsid) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Starts at 0, so the query takes the rows of the given audsid whose id is above 0.
		long debug_log_pos = 0L;
		Varchar2 debug_buf = Null.toVarchar2();
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("select id, text from diary_rtl where audsid = ? and topic='D' and id > ? order by id");
			ps.setInt(1, audsid);
			ps.setLong(2, debug_log_pos);
			rs = ps.executeQuery();
			while(rs.next()){
				debug_log_pos = rs.getLong("id");
				// debug_buf is reused for each row. For example, rows with texts a then b append
				// a, lf, b, lf to whatever g_text already held.
				debug_buf.assign(rs.getString("text"));
				g_text.assign(g_text.concat(debug_buf).concat(constant.lf));
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			JDBCUtil.closeQuietly(rs);
			JDBCUtil.closeQuietly(ps);
		}
	}

	/**
	 * Returns rtl.info_active as a Boolean, in the same shape as info_open.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean info_active() {
		
		ru.fentetec.platform.core.runtime.type.Boolean result = Null.toBoolean();
		
		CallableStatement cs = null;
		try {
			Connection c = OperationContext.get().getCurrentConnection();
			cs = c.prepareCall("begin ? := valmgr.bool2char(rtl.info_active()); end;");
			StatementTools.registerBoolean(cs, 1);
			cs.executeUpdate();
			StatementTools.getBoolean(cs, 1, result);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.info_active call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}		
	    return result;  
	}
	
	/**
	 * Both arguments are OUT only. Their incoming values are never sent, and after the call they
	 * hold the values rtl.Lock_Params returns.
	 */
	public void lock_params(Number p_retry, Number p_delay) {
		CallableStatement cs = null;
		try {
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin rtl.Lock_Params(?, ?); end;");
			StatementTools.registerNumber(cs, 1);
			StatementTools.registerNumber(cs, 2);
			cs.executeUpdate();
			StatementTools.getNumber(cs, 1, p_retry);
			StatementTools.getNumber(cs, 2, p_delay);
		} catch (SQLException e) {
			throw new CoreRuntimeException("Lock_Params call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}
	}
	
	/**
	 * Passes the object id, info, class and wait value to rtl.lock_object; nothing is read back.
	 */
	public void lock_object(Varchar2 p_object_id, Varchar2 p_info, Varchar2 p_class, Number p_wait) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.lock_object(?, ?, ?, ?); end;");
			StatementTools.setVarchar2(ps, 1, p_object_id);
			StatementTools.setVarchar2(ps, 2, p_info);
			StatementTools.setVarchar2(ps, 3, p_class);
			StatementTools.setNumber(ps, 4, p_wait);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.lock_object call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}
	
	/**
	 * Binds exactly as lock_object does, but calls rtl.lock_object_wait.
	 */
	public void lock_object_wait(Varchar2 p_object_id, Varchar2 p_info, Varchar2 p_class, Number p_wait) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.lock_object_wait(?, ?, ?, ?); end;");
			StatementTools.setVarchar2(ps, 1, p_object_id);
			StatementTools.setVarchar2(ps, 2, p_info);
			StatementTools.setVarchar2(ps, 3, p_class);
			StatementTools.setNumber(ps, 4, p_wait);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.lock_object_wait call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}		
	}
	
	/**
	 * Sends instance, node and mode to rtl.lock_stop in that order.
	 */
	public void lock_stop(Number p_instance, Number p_node, Number p_mode) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.lock_stop(?, ?, ?); end;");
			StatementTools.setNumber(ps, 1, p_instance);
			StatementTools.setNumber(ps, 2, p_node);
			StatementTools.setNumber(ps, 3, p_mode);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.lock_stop call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}		
	}
	
	/**
	 * Sends instance and node to rtl.lock_refresh.
	 */
	public void lock_refresh(Number p_instance, Number p_node) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.lock_refresh(?, ?); end;");
			StatementTools.setNumber(ps, 1, p_instance);
			StatementTools.setNumber(ps, 2, p_node);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.lock_refresh call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}
	
	/**
	 * Runs rtl.read with no arguments and no results.
	 */
	public void read() {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.read(); end;");
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.read call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}
	
	/**
	 * Sends job and instance to rtl.lock_run.
	 */
	public void lock_run(Number p_job, Number p_instance) {
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement("begin rtl.lock_run(?, ?); end;");
			StatementTools.setNumber(ps, 1, p_job);
			StatementTools.setNumber(ps, 2, p_instance);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.lock_run call", e);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}
	
	/**
	 * Calls rtl.lock_date with an IN OUT date and an IN OUT BOOLEAN, and writes both results back
	 * into p_date and p_broken.
	 */
	public void lock_date(Date p_date, ru.fentetec.platform.core.runtime.type.Boolean p_broken) {
		Varchar2 broken = Null.toVarchar2();
		CallableStatement cs = null;
		try {
			// The flag lives in a local PL/SQL BOOLEAN, because BOOLEAN cannot be bound. It is
			// initialised from character slot 1, passed to lock_date, and returned as a character
			// through slot 3.
			cs = OperationContext.get().getCurrentConnection().prepareCall(
					"declare \n"+
							"broken boolean := valmgr.char2bool(?);\n"+
							"begin rtl.lock_date(?, broken); \n"+
							" ? := valmgr.bool2char(broken); \n"+
							"end;"
			);
			// Registering before setting is allowed. Slot 2 ends up IN OUT, so the date that
			// rtl.lock_date leaves is read back into p_date.
			StatementTools.registerDate(cs, 2);
			StatementTools.registerVarchar2(cs, 3);
			StatementTools.setDate(cs, 2, p_date );
			StatementTools.setVarchar2(cs, 1, TypeUtils.bool_char(p_broken) );
			cs.executeUpdate();
			StatementTools.getDate(cs, 2, p_date);
			StatementTools.getVarchar2(cs, 3, broken);
			// Converts the character from slot 3 back to a Boolean and stores it in the caller's
			// p_broken holder.
			p_broken.assign(TypeUtils.char_bool(broken));
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.lock_date call", e);
		} finally {
			JDBCUtil.closeQuietly(cs);
		}		
	}

}
