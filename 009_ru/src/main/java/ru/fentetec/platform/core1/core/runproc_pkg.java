/*
 * Exposes the RUNPROC_PKG database package as a service. Each method builds an anonymous PL/SQL
 * block in which JDBCUtil.replaceOwner fills the $$$ owner placeholder. It binds its arguments by
 * position, runs the block on SystemDAO's current connection and closes the statement in finally.
 * Functions register position 1 as the numeric out value and read it back into a freshly made null
 * holder, which is then returned. The overloads that take pMaxFailures pass it as one extra
 * trailing argument to the same procedure. Any SQLException becomes a CoreRuntimeException that
 * names the call, and the connection is not closed here.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public final class runproc_pkg implements ru.fentetec.platform.business.runtime.core.runproc_pkg.Service {
	/**
	 * Queues query text for a given time with a code and a type. Position 1 holds the function
	 * result, so the four inputs sit at positions 2 through 5.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number addquery(final Varchar2 pText, final Date pTime, final Varchar2 pCode, final Varchar2 pType) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.AddQuery(?,?,?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, pText);
			StatementTools.setDate(statement, 3, pTime);
			StatementTools.setVarchar2(statement, 4, pCode);
			StatementTools.setVarchar2(statement, 5, pType);
			statement.execute();
			// The result starts as a null Number, and getNumber writes the out value from position
			// 1 into that same object, which is then returned.
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			return result;
		} catch (SQLException e) {
            throw new CoreRuntimeException("runproc_pkg.addquery call", e);
		} finally {
			// Runs on success and on failure alike; statement is still null here if prepareCall
			// itself threw.
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Same as the four-argument addquery, plus pMaxFailures bound at position 6 as the fifth
	 * procedure argument.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number addquery(final Varchar2 pText, final Date pTime, final Varchar2 pCode, final Varchar2 pType, final ru.fentetec.platform.core.runtime.type.Number pMaxFailures) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.AddQuery(?,?,?,?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, pText);
			StatementTools.setDate(statement, 3, pTime);
			StatementTools.setVarchar2(statement, 4, pCode);
			StatementTools.setVarchar2(statement, 5, pType);
			StatementTools.setNumber(statement, 6, pMaxFailures);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.addquery call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * A procedure with no return value, so a plain PreparedStatement and executeUpdate are used
	 * and no out parameter is registered.
	 */
	@Override
	public void checkquery(final Varchar2 pType, final Varchar2 pId) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.RUNPROC_PKG.CheckQuery(?,?); END;"));
			StatementTools.setVarchar2(statement, 1, pType);
			StatementTools.setVarchar2(statement, 2, pId);
			statement.executeUpdate();
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.checkquery call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Same shape as checkquery: the type and id are the only two arguments, at positions 1 and 2.
	 */
	@Override
	public void dropquery(final Varchar2 pType, final Varchar2 pId) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.RUNPROC_PKG.DropQuery(?,?); END;"));
			StatementTools.setVarchar2(statement, 1, pType);
			StatementTools.setVarchar2(statement, 2, pId);
			statement.executeUpdate();
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.dropquery call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Passes only the query id to ExecQuery, on the same current connection the other calls use.
	 */
	@Override
	public void execquery(final Varchar2 pId) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.RUNPROC_PKG.ExecQuery(?); END;"));
			StatementTools.setVarchar2(statement, 1, pId);
			statement.executeUpdate();
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.execquery call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Positions 3 to 5 are registered as out-only. The values inside buf, buftype and id are never
	 * sent. Instead, these caller-supplied holders are overwritten with what the procedure
	 * returns, and the numeric status is returned.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number get_msg(final Varchar2 pipename, final Varchar2 buf, final Varchar2 buftype, final Varchar2 id) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.get_msg(?,?,?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, pipename);
			StatementTools.registerVarchar2(statement, 3);
			StatementTools.registerVarchar2(statement, 4);
			StatementTools.registerVarchar2(statement, 5);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			// The three out values are copied into the caller's holders in the order they were
			// registered, after the status number has been read.
			StatementTools.getVarchar2(statement, 3, buf);
			StatementTools.getVarchar2(statement, 4, buftype);
			StatementTools.getVarchar2(statement, 5, id);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.get_msg call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Sends one command string; nothing is returned.
	 */
	@Override
	public void put_command(final Varchar2 p_cmd) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.RUNPROC_PKG.PUT_COMMAND(?); END;"));
			StatementTools.setVarchar2(statement, 1, p_cmd);
			statement.executeUpdate();
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.put_command call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Passes a message, a code and an id, and returns the number the function yields from position
	 * 1.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number put_end(final Varchar2 msg, final Varchar2 code, final Varchar2 pId) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.put_end(?,?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, msg);
			StatementTools.setVarchar2(statement, 3, code);
			StatementTools.setVarchar2(statement, 4, pId);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.put_end call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Two-argument form: a message and an id, with the numeric result at position 1.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number put_mess(final Varchar2 msg, final Varchar2 pId) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.put_mess(?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, msg);
			StatementTools.setVarchar2(statement, 3, pId);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.put_mess call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Takes a pipe name and a message, the input counterpart of get_msg, and returns the
	 * function's number.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number put_msg(final Varchar2 pipename, final Varchar2 msg) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.put_msg(?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, pipename);
			StatementTools.setVarchar2(statement, 3, msg);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.put_msg call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Unlike addquery, it takes an id and a code but no scheduled time or type. The three inputs
	 * are at positions 2 to 4.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number put_query(final Varchar2 pText, final Varchar2 pId, final Varchar2 pCode) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.Put_Query(?,?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, pText);
			StatementTools.setVarchar2(statement, 3, pId);
			StatementTools.setVarchar2(statement, 4, pCode);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.put_query call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Same as the three-argument put_query, plus pMaxFailures as the fifth bind, at position 5.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number put_query(final Varchar2 pText, final Varchar2 pId, final Varchar2 pCode, final ru.fentetec.platform.core.runtime.type.Number pMaxFailures) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.Put_Query(?,?,?,?); END;"));
			StatementTools.registerNumber(statement, 1);
			StatementTools.setVarchar2(statement, 2, pText);
			StatementTools.setVarchar2(statement, 3, pId);
			StatementTools.setVarchar2(statement, 4, pCode);
			StatementTools.setNumber(statement, 5, pMaxFailures);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Number result = ru.fentetec.platform.core.runtime.type.Null.toNumber();
			StatementTools.getNumber(statement, 1, result);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.put_query call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * The out parameter is registered as a number but read back with getBoolean, so the numeric
	 * function result is returned as a Boolean holder.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Boolean test_server() {
		Connection connection = SystemDAO.get().getCurrentConnection();
		CallableStatement statement = null;
		try {
			// TEST_SERVER is called without parentheses or arguments, so the result placeholder is
			// the only bind.
			statement = connection.prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.RUNPROC_PKG.TEST_SERVER; END;"));
			StatementTools.registerNumber(statement, 1);
			statement.execute();
			ru.fentetec.platform.core.runtime.type.Boolean result = ru.fentetec.platform.core.runtime.type.Null.toBoolean();
			StatementTools.getBoolean(statement, 1, result);
			return result;
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.test_server call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Sends the id, date, broken marker, check flag and failure count to UpdQuery in that order.
	 */
	@Override
	public void updquery(final Varchar2 pId, final Date pDate, final Varchar2 pBroken, final ru.fentetec.platform.core.runtime.type.Boolean pCheck,
			final ru.fentetec.platform.core.runtime.type.Number pFail) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			// The check flag is bound at position 4 and passed through valmgr.char2bool inside the
			// block, so the procedure receives a converted value rather than the raw bind.
			statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.RUNPROC_PKG.UpdQuery(?,?,?,valmgr.char2bool(?),?); END;"));
			StatementTools.setVarchar2(statement, 1, pId);
			StatementTools.setDate(statement, 2, pDate);
			StatementTools.setVarchar2(statement, 3, pBroken);
			StatementTools.setBoolean(statement, 4, pCheck);
			StatementTools.setNumber(statement, 5, pFail);
			statement.executeUpdate();
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.updquery call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}

	/**
	 * Same as the five-argument updquery, plus pMaxFailures as a sixth argument after the failure
	 * count.
	 */
	@Override
	public void updquery(final Varchar2 pId, final Date pDate, final Varchar2 pBroken, final ru.fentetec.platform.core.runtime.type.Boolean pCheck,
			final ru.fentetec.platform.core.runtime.type.Number pFail, final ru.fentetec.platform.core.runtime.type.Number pMaxFailures) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.RUNPROC_PKG.UpdQuery(?,?,?,valmgr.char2bool(?),?,?); END;"));
			StatementTools.setVarchar2(statement, 1, pId);
			StatementTools.setDate(statement, 2, pDate);
			StatementTools.setVarchar2(statement, 3, pBroken);
			StatementTools.setBoolean(statement, 4, pCheck);
			StatementTools.setNumber(statement, 5, pFail);
			StatementTools.setNumber(statement, 6, pMaxFailures);
			statement.executeUpdate();
		} catch (SQLException e) {
		    throw new CoreRuntimeException("runproc_pkg.updquery call", e);
		} finally {
			StatementTools.closeStatement(statement);
		}
	}
}
