/*
 * Forwards each security-administration operation of Service to the stored procedure or function
 * of the same name in the database package secadmin. Each forwarding method follows the same
 * sequence: it takes the current connection from SystemDAO, prepares an anonymous PL/SQL block,
 * binds arguments by position with Statement.set, runs executeUpdate, wraps any SQLException in
 * CoreRuntimeException, and closes the statement in finally. Boolean arguments are usually turned
 * into a character value with rtl.bool_char and then back into a PL/SQL boolean by
 * valmgr.char2bool inside the block. The two lookups, appidtodomain and aud_setting, use ORM
 * queries instead of procedures, and a few operations only throw NotImplemented. No method here
 * commits or rolls back, so transaction control stays with whoever owns the current connection.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.secadmin.Service;
import ru.fentetec.platform.core.container.orm.AuditSettings;
import ru.fentetec.platform.core.container.security.orm.Domain;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.Query;

/**
 * Holds no fields, so calls share no state here; each method works on whatever connection
 * SystemDAO reports as current at the moment of the call.
 */
public class secadmin implements Service
{

	/**
	 * Binding is by index, so the five Statement.set calls must follow the parameter order of the
	 * database procedure, not the Java names.
	 */
	public void setobjrightsex(Varchar2 usrname, Varchar2 objid, Varchar2 clsid, Varchar2 refclsid, Varchar2 sign)
	{

		// Declared before try and set to null so finally can reach it; if prepareStatement throws,
		// it is still null when Statement.close runs.
		PreparedStatement ps = null;

		try
		{
			// Only the statement is closed later; the connection belongs to SystemDAO's current
			// context and is left open for the caller's further work.
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.setobjrightsex(?, ?, ?, ?, ?); end;");
			Statement.set(ps, 1, usrname);
			Statement.set(ps, 2, objid);
			Statement.set(ps, 3, clsid);
			Statement.set(ps, 4, refclsid);
			Statement.set(ps, 5, sign);

			// The block returns no row count worth reading, so the result of executeUpdate is
			// ignored.
			ps.executeUpdate();
		} catch (SQLException e)
		{
			// Wrapping the checked SQLException lets the method keep a signature without a throws
			// clause, and the message names the procedure so failures can be traced to the call.
			throw new CoreRuntimeException("secadmin.setobjrightsex call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	/**
	 * The block has no placeholders, so nothing is bound before it runs.
	 */
	public void changeuserdomains()
	{

		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.changeuserdomains; end;");

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.changeuserdomains call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public void changeuserdomain(Varchar2 p_user, Varchar2 p_domain, Date p_exec_date, Varchar2 p_change_dept, Varchar2 groups)
	{

		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.changeuserdomain(?,?,?,?,?); end;");
			Statement.set(ps, 1, p_user);
			Statement.set(ps, 2, p_domain);
			// Position 3 takes a Date while the other four positions take strings; reordering the
			// set calls would hand the date to a string parameter.
			Statement.set(ps, 3, p_exec_date);
			Statement.set(ps, 4, p_change_dept);
			Statement.set(ps, 5, groups);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.changeuserdomain call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public void setreportrightsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs, Boolean p_cascade)
	{

		PreparedStatement ps = null;

		try
		{
			// Each of the three flags arrives as a character bind value and valmgr.char2bool turns
			// it back into a boolean inside the block, so every flag needs both the wrapper here
			// and rtl.bool_char below.
			ps = SystemDAO
					.get()
					.getCurrentConnection()
					.prepareStatement(
							"begin secadmin.setreportrightsforsubject(?, valmgr.char2bool(?), valmgr.char2bool(?), valmgr.char2bool(?)); end;");

			Statement.set(ps, 1, pUserName);
			// For example, pClear is first reduced by rtl.bool_char, bound at position 2, and then
			// passed to the procedure as the result of char2bool.
			Statement.set(ps, 2, rtl.bool_char(pClear));
			Statement.set(ps, 3, rtl.bool_char(p_rpt_abs));
			Statement.set(ps, 4, rtl.bool_char(p_cascade));

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.setreportrightsforsubject call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	/**
	 * Same shape as setreportrightsforsubject, except the last flag is p_grant_check and the
	 * procedure called is createsynonymsforsubject.
	 */
	public void createsynonymsforsubject(Varchar2 pUserName, Boolean pClear, Boolean p_rpt_abs, Boolean p_grant_check)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO
					.get()
					.getCurrentConnection()
					.prepareStatement(
							"begin secadmin.createsynonymsforsubject(?, valmgr.char2bool(?), valmgr.char2bool(?), valmgr.char2bool(?)); end;");

			Statement.set(ps, 1, pUserName);
			Statement.set(ps, 2, rtl.bool_char(pClear));
			Statement.set(ps, 3, rtl.bool_char(p_rpt_abs));
			Statement.set(ps, 4, rtl.bool_char(p_grant_check));

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.createsynonymsforsubject call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public void setclassrights(Varchar2 classId, Varchar2 usrName, Varchar2 notInMenu)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.setclassrights(?, ?, ?); end;");

			Statement.set(ps, 1, classId);
			Statement.set(ps, 2, usrName);
			Statement.set(ps, 3, notInMenu);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.setclassrights call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	/**
	 * Copies rights from srcSubject to dstSubject, with rightsMask passed through unchanged as the
	 * third argument; swapping the first two binds would reverse the direction.
	 */
	public void copyrightsx(Varchar2 srcSubject, Varchar2 dstSubject, Varchar2 rightsMask)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.copyrightsx(?, ?, ?); end;");

			Statement.set(ps, 1, srcSubject);
			Statement.set(ps, 2, dstSubject);
			Statement.set(ps, 3, rightsMask);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.copyrightsx call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void insert_user_to_group(Varchar2 usrName, Varchar2 groupId)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.insert_user_to_group(?, ?); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, groupId);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.insert_user_to_group call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void deleteuser(Varchar2 usrName, Varchar2 userType)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.deleteuser(?, ?); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, userType);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.deleteuser call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void createuser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass,
			Varchar2 prop, Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 securityDomain,
			Varchar2 p_os_domain, Varchar2 p_os_user, Boolean p_check_3l)
	{
		PreparedStatement ps = null;

		try
		{
			// The first eleven placeholders are bound directly, and the twelfth goes through
			// valmgr.char2bool; adding a parameter means changing both this text and every index
			// after the new position.
			ps = SystemDAO
					.get()
					.getCurrentConnection()
					.prepareStatement(
							"begin secadmin.createuser(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, valmgr.char2bool(?)); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, fullName);
			Statement.set(ps, 3, userType);
			Statement.set(ps, 4, userPass);
			Statement.set(ps, 5, prop);
			Statement.set(ps, 6, lockStatus);
			// Positions 7 and 8 are the only Date binds; securityDomain follows at 9.
			Statement.set(ps, 7, lockDate);
			Statement.set(ps, 8, unlockDate);
			Statement.set(ps, 9, securityDomain);
			Statement.set(ps, 10, p_os_domain);
			Statement.set(ps, 11, p_os_user);
			Statement.set(ps, 12, rtl.bool_char(p_check_3l));

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.createuser call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public void edituser(Varchar2 usrName, Varchar2 fullName, Varchar2 userType, Varchar2 userPass, Varchar2 prop,
			Varchar2 lockStatus, Date lockDate, Date unlockDate, Varchar2 p_os_domain, Varchar2 p_os_user,
			Boolean p_wait_status)
	{
		PreparedStatement ps = null;

		try
		{
			// Has the same layout as createuser but without securityDomain, so the OS fields move
			// to positions 9 and 10 and the flag moves to 11.
			ps = SystemDAO
					.get()
					.getCurrentConnection()
					.prepareStatement("begin secadmin.edituser(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, valmgr.char2bool(?)); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, fullName);
			Statement.set(ps, 3, userType);
			Statement.set(ps, 4, userPass);
			Statement.set(ps, 5, prop);
			Statement.set(ps, 6, lockStatus);
			Statement.set(ps, 7, lockDate);
			Statement.set(ps, 8, unlockDate);
			Statement.set(ps, 9, p_os_domain);
			Statement.set(ps, 10, p_os_user);
			Statement.set(ps, 11, rtl.bool_char(p_wait_status));

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.edituser call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	/**
	 * Paired with removemethodrights: both bind classId, methId and usrName in the same order, and
	 * both convert mkProcView into a boolean through char2bool.
	 */
	public void setmethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName, Boolean mkProcView)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.setmethodrights(?, ?, ?, valmgr.char2bool(?)); end;");

			Statement.set(ps, 1, classId);
			Statement.set(ps, 2, methId);
			Statement.set(ps, 3, usrName);
			Statement.set(ps, 4, rtl.bool_char(mkProcView));

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.setmethodrights call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	/**
	 * Paired with removecriteriarights, which takes the same three arguments in the same order.
	 */
	public void setcriteriarights(Varchar2 classId, Varchar2 critId, Varchar2 usrName)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.setcriteriarights(?, ?, ?); end;");

			Statement.set(ps, 1, classId);
			Statement.set(ps, 2, critId);
			Statement.set(ps, 3, usrName);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.setcriteriarights call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void removemethodrights(Varchar2 classId, Varchar2 methId, Varchar2 usrName, Boolean mkProcView)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection()
					.prepareStatement("begin secadmin.removemethodrights(?, ?, ?, valmgr.char2bool(?)); end;");

			Statement.set(ps, 1, classId);
			Statement.set(ps, 2, methId);
			Statement.set(ps, 3, usrName);
			Statement.set(ps, 4, rtl.bool_char(mkProcView));

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.removemethodrights call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	/**
	 * Undoes setclassrights for one class and user; the notInMenu value is not needed here.
	 */
	public void removeclassrights(Varchar2 classId, Varchar2 usrName)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.removeclassrights(?, ?); end;");

			Statement.set(ps, 1, classId);
			Statement.set(ps, 2, usrName);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.removeclassrights call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void removecriteriarights(Varchar2 classId, Varchar2 critId, Varchar2 usrName)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.removecriteriarights(?, ?, ?); end;");

			Statement.set(ps, 1, classId);
			Statement.set(ps, 2, critId);
			Statement.set(ps, 3, usrName);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.removecriteriarights call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	/**
	 * Takes a procedure name rather than a class id, so it is not paired with any set method in
	 * this class.
	 */
	public void removeprocrights(Varchar2 procName, Varchar2 usrName)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.removeprocrights(?, ?); end;");

			Statement.set(ps, 1, procName);
			Statement.set(ps, 2, usrName);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.removeprocrights call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	/**
	 * Order matters: groupId is bound first and targetGroupId second, and delete_group_from_group
	 * below also binds the group being removed first.
	 */
	public void insert_group_to_group(Varchar2 groupId, Varchar2 targetGroupId)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.insert_group_to_group(?, ?); end;");

			Statement.set(ps, 1, groupId);
			Statement.set(ps, 2, targetGroupId);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.insert_group_to_group call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void delete_user_from_group(Varchar2 usrName, Varchar2 groupId)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.delete_user_from_group(?, ?); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, groupId);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.delete_user_from_group call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	/**
	 * Paired with delete_user_from_address, which needs only the user and the address.
	 */
	public void insert_user_to_address(Varchar2 usrName, Varchar2 address, Varchar2 description)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.insert_user_to_address(?, ?, ?); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, address);
			Statement.set(ps, 3, description);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.insert_user_to_address call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void edituserdescription(Varchar2 usrName, Varchar2 userType, Varchar2 description)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.edituserdescription(?, ?, ?); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, userType);
			Statement.set(ps, 3, description);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.edituserdescription call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	/**
	 * Unlike insert_user_to_address, this call links the address to a domain rather than to a
	 * user.
	 */
	public void insert_address(Varchar2 address, Varchar2 description, Varchar2 domain)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.insert_address(?, ?, ?); end;");

			Statement.set(ps, 1, address);
			Statement.set(ps, 2, description);
			Statement.set(ps, 3, domain);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.insert_address call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void modifyprops(Varchar2 properties, Varchar2 propName, Boolean bSet)
	{

		// A CallableStatement is needed because this block returns a value through parameter 4,
		// which a plain PreparedStatement could not register.
		CallableStatement cs = null;

		// The block copies the input into a local Varchar2(2000) before the procedure runs, so the
		// procedure can change that local and the final assignment returns the changed text. Text
		// that does not fit in 2000 characters fails inside the block and arrives here as a
		// SQLException. The pieces join with no separator, so each one keeps its leading spaces:
		// "begin" followed by "cProperties" would otherwise read as "begincProperties".
		String sql = "declare" + "    cProperties Varchar2(2000);" + "begin" + "    cProperties := ?;"
				+ "    secadmin.modifyprops(cProperties, ?, valmgr.char2bool(?));" + "    ? := cProperties;" + "end;";

		try
		{
			Connection c = SystemDAO.get().getCurrentConnection();
			cs = c.prepareCall(sql);

			Statement.set(cs, 1, properties);
			Statement.set(cs, 2, propName);
			Statement.set(cs, 3, rtl.bool_char(bSet));
			// The OUT parameter must be registered before executeUpdate, or its value cannot be
			// read afterwards.
			Statement.register(cs, 4, Varchar2.class);

			cs.executeUpdate();
			// the modified properties are written back into the passed value
			Statement.get(cs, 4, properties);

		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.modifyprops call", e);
		} finally
		{
			Statement.close(cs);
		}

	}

	public Boolean check_role(Varchar2 usrName, Varchar2 role)
	{

		// Starts as a null Boolean, and the same object is later passed to Statement.get and then
		// returned.
		Boolean result = Null.toBoolean();

		CallableStatement cs = null;

		try
		{
			Connection c = SystemDAO.get().getCurrentConnection();
			// valmgr.bool2char turns the function's boolean into a character value inside the
			// block, and position 1 is registered with Boolean.class to receive it.
			cs = c.prepareCall("begin ? := valmgr.bool2char(secadmin.check_role(?, ?)); end;");

			Statement.register(cs, 1, Boolean.class);
			Statement.set(cs, 2, usrName);
			Statement.set(cs, 3, role);

			cs.executeUpdate();
			// The returned value is whatever Statement.get leaves in result; if the call throws,
			// control never reaches the return.
			Statement.get(cs, 1, result);

		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.check_role call", e);
		} finally
		{
			Statement.close(cs);
		}

		return result;

	}

	public void delete_user_from_address(Varchar2 usrName, Varchar2 address)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.delete_user_from_address(?, ?); end;");

			Statement.set(ps, 1, usrName);
			Statement.set(ps, 2, address);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.delete_user_from_address call", e);
		} finally
		{
			Statement.close(ps);
		}
	}

	public void createdomain(Varchar2 p_id, Varchar2 p_parent_id, Varchar2 p_name, Varchar2 p_app_id)
	{
		PreparedStatement ps = null;

		try
		{
			// Binds four ids and a name in procedure order: the domain's own id, its parent id,
			// its name and an application id.
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.createdomain(?,?,?,?); end;");

			Statement.set(ps, 1, p_id);
			Statement.set(ps, 2, p_parent_id);
			Statement.set(ps, 3, p_name);
			Statement.set(ps, 4, p_app_id);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.createdomain call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public void addgrouptodomain(Varchar2 p_group, Varchar2 p_domain)
	{
		PreparedStatement ps = null;

		try
		{
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.addgrouptodomain(?,?); end;");

			Statement.set(ps, 1, p_group);
			Statement.set(ps, 2, p_domain);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.addgrouptodomain call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public Varchar2 getchecksubject()
	{
		Varchar2 result = Null.toVarchar2();

		CallableStatement cs = null;

		try
		{
			Connection c = SystemDAO.get().getCurrentConnection();
			// The function takes no arguments, so only the OUT slot at position 1 is registered.
			cs = c.prepareCall("begin ? := secadmin.getchecksubject; end;");

			Statement.register(cs, 1, Varchar2.class);
			cs.executeUpdate();
			Statement.get(cs, 1, result);

			// Returning inside try still runs finally, so cs is closed before the value reaches
			// the caller.
			return result;
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.getchecksubject call", e);
		} finally
		{
			Statement.close(cs);
		}

	}

	public void killchecksubject(Boolean p_kill)
	{
		PreparedStatement ps = null;

		try
		{
			// The flag is bound as the Boolean itself, without rtl.bool_char, and is converted by
			// char2bool in the block. The mixed-case procedure name is unquoted, so PL/SQL
			// resolves it without regard to case.
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.KillCheckSubject(valmgr.char2bool(?)); end;");

			Statement.set(ps, 1, p_kill);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.killchecksubject call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public void delete_group_from_group(Varchar2 DelGroupID, Varchar2 GroupID)
	{
		PreparedStatement ps = null;

		try
		{
			// DelGroupID is the group being detached and goes first; GroupID is bound second.
			ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin secadmin.delete_group_from_group(?,?); end;");

			Statement.set(ps, 1, DelGroupID);
			Statement.set(ps, 2, GroupID);

			ps.executeUpdate();
		} catch (SQLException e)
		{
			throw new CoreRuntimeException("secadmin.delete_group_from_group call", e);
		} finally
		{
			Statement.close(ps);
		}

	}

	public Varchar2 appidtodomain(Varchar2 p_app_id)
	{
		// Reads through a named query on MetaModelDAO instead of a procedure; p_app_id must be a
		// non-null object, because getValue is called on it.
		Query query = MetaModelDAO.get().getNamedQuery("APP_ID_TO_DOMAIN");
		query.setString("APP_ID", p_app_id.getValue());
		List<Object> domains = query.list();
		// There are three outcomes: exactly one row gives its domain id, two or more rows throw
		// TooManyRowsException, and no rows give a null Varchar2. For example, two domains sharing
		// the same application id raise the exception rather than picking one.
		if (domains.size() == 1)
		{
			// The cast assumes the named query yields Domain entities.
			Domain d = (Domain) domains.get(0);
			return new Varchar2(d.getId());
		} else
		{
			if (domains.size() > 1)
				throw new TooManyRowsException();
			else
				return Null.toVarchar2();
		}
	}

	public Varchar2 aud_setting(Varchar2 p_name)
	{
		// Selects the audit setting whose name matches and whose owner is the installation owner
		// reported by Packages.inst_info().
		String sql = "select au from ru.fentetec.platform.core.container.orm.AuditSettings au where " + "au.name = :NAME and "
				+ "au.owner = :OWNER";

		// setCacheable(false) asks the ORM not to answer from its query cache, so each call reads
		// the current setting.
		Query q = SystemDAO.get().createQuery(sql).setString("NAME", p_name.getValue())
				.setString("OWNER", Packages.inst_info().owner().getValue()).setCacheable(false);

		// The single match is cast to AuditSettings and only its value is returned.
		return new Varchar2(((AuditSettings) q.uniqueResult()).getValue());
	}

	public Number fill_userid()
	{
		// Always throws NotImplemented, so any caller fails at run time with a message naming the
		// operation.
		throw new NotImplemented("secadmin.fill_userid");
	}

	public void tempdeleterights(Varchar2 SelfSubject, Varchar2 OwnerSubject)
	{
		// Always throws NotImplemented without using either argument.
		throw new NotImplemented("secadmin.tempdeleterights");
	}

	/* Методы, которые еще не реализованы */

	public void setobjrights(Varchar2 objId, Varchar2 usrName, Varchar2 sign, Varchar2 accessGrp, Varchar2 classId)
	{
		// Always throws NotImplemented; setobjrightsex above is the variant that does reach the
		// database.
		throw new NotImplemented("secadmin.setobjrights");
	}

	public void settransitionrights(Varchar2 classId, Varchar2 transitionId, Varchar2 usrName)
	{
		// Always throws NotImplemented, so transition rights cannot be granted through this class.
		throw new NotImplemented("secadmin.settransitionrights");
	}

	public void removetransitionrights(Varchar2 classId, Varchar2 transitionId, Varchar2 usrName)
	{
		// Always throws NotImplemented, matching settransitionrights.
		throw new NotImplemented("secadmin.removetransitionrights");
	}

}
