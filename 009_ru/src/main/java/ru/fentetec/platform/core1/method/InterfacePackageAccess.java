/*
 * Runs routines and expressions of one named database package through the current operation's JDBC
 * connection, using anonymous PL/SQL blocks prefixed with $$$. Fixed procedures and functions get
 * dedicated wrappers that bind inputs, register outputs, execute and read results back into the
 * platform's value types. Free-form expressions go through setObjectValue and getObjectValue,
 * which substitute the package name for the Z$U$. marker and plug caller-supplied binding and
 * reading steps into one shared execute sequence. Each call prepares, runs and closes its own
 * statement, and any SQLException is rethrown as CoreRuntimeException.
 */
package ru.fentetec.platform.core1.method;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * 
 * Класс для доступа к пакету интерфейса.
 *
 */
public final class InterfacePackageAccess {

	/**
	 * The package name is put straight into the SQL text of every call, so it must be a valid
	 * identifier in the $$$ owner's schema.
	 */
	private String packName = "";

	/**
	 * Конструктор. Напрямую указывает имя пакета интерфейса.
	 * 
	 * @param packName имя пакета
	 */
	public InterfacePackageAccess(String packName) {
		this.packName = packName;
	}

	/**
	 * 
	 * Вызов процедуры P пакета интерфейса.
	 *
	 * @param exe_ передаваемое значение
	 * @param get_ возвращает значение
	 * @param _set_ записываемое значение
	 */
	public void P(  Varchar2 exe_,Varchar2 get_,Varchar2 _set_){
		// A missing _set_ is bound as an SQL null rather than passed on as a Java null; exe_ gets
		// no such default.
		Varchar2 set_ = (_set_ != null)? _set_ : Null.toVarchar2();
		// get_ is cleared first, so a caller reusing the object never sees a stale value; get_
		// must therefore not be null.
		get_.assign(Null.toVarchar2());
		String sql="begin $$$."+packName+".P(?, ?, ?); end;\n";
		CallableStatement ps = null;
		try {
			// The block text, with its $$$ prefix, goes through JDBCUtil.replaceOwner before the
			// connection prepares it.
			ps = OperationContext.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
			StatementTools.setVarchar2(ps, 1, exe_);
			StatementTools.registerVarchar2(ps, 2);
			StatementTools.setVarchar2(ps, 3, set_);

			ps.execute();
			// Position 2 can only be read after execute; it is the OUT argument registered above.
			StatementTools.getVarchar2(ps, 2, get_);
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			// The statement is closed on both paths, including after a failed execute.
			StatementTools.closeStatement(ps);
		}

	}

	/**
	 * 
	 * Вызов процедуры Z пакета интерфейса.
	 *
	 * @param _set_ записываемое значение
	 */
	public void Z(Varchar2 _set_) {
		// As in P, a null argument becomes an SQL null binding.
		Varchar2 set_ = (_set_ != null) ? _set_ : Null.toVarchar2();
		String sql = "begin $$$." + packName + ".Z(?); end;\n";
		PreparedStatement ps = null;
		try {
			// A plain PreparedStatement is enough here because the block has only input parameters
			// and nothing is read back.
			ps = OperationContext.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner(sql));
			StatementTools.setVarchar2(ps, 1, set_);
			ps.execute();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}

	/**
	 * 
	 * Вызов процедуры S пакета интерфейса.
	 *
	 * @param par_ передаваемое значение
	 */
	public void S(Varchar2 par_) {
		String sql = "begin $$$." + packName + ".S(?); end;\n";
		PreparedStatement ps = null;
		try {
			
			ps = OperationContext.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner(sql));
			// par_ is bound unchanged, with no null default unlike Z and P.
			StatementTools.setVarchar2(ps, 1, par_);
			ps.execute();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}

	/**
	 * Calls the package function G, returning its result and writing its single OUT argument into
	 * ok; ok must be non-null because it is cleared first.
	 */
	public Varchar2 G(Varchar2 ok) {
		Varchar2 res = Null.toVarchar2();
		ok.assign(Null.toVarchar2());

		String sql = "begin\n";
		sql = sql + "? := $$$." + packName + ".G(?);\n";
		sql = sql + "end;\n";

		CallableStatement ps = null;

		try {
			ps = OperationContext.get().getCurrentConnection()
					.prepareCall(JDBCUtil.replaceOwner(sql));

			// Position 1 receives the function result and position 2 the OUT argument of G;
			// nothing is bound as input.
			StatementTools.registerVarchar2(ps, 1);
			StatementTools.registerVarchar2(ps, 2);

			ps.execute();

			StatementTools.getVarchar2(ps, 1, res);
			StatementTools.getVarchar2(ps, 2, ok);
			
			return res;
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}

	/**
	 * Calls function Q with a qualifier and an optional index, which becomes an SQL null number
	 * when absent.
	 */
	public Varchar2 Q(Varchar2 p_qual, ru.fentetec.platform.core.runtime.type.Number _p_idx) {
		ru.fentetec.platform.core.runtime.type.Number p_idx = (_p_idx != null) ? _p_idx : Null.toNumber();
		Varchar2 res = Null.toVarchar2();

		String sql = "begin\n";
		sql = sql + "? := $$$." + packName + ".Q(?, ?);\n";
		sql = sql + "end;\n";

		CallableStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection()
					.prepareCall(JDBCUtil.replaceOwner(sql));

			StatementTools.registerVarchar2(ps, 1);
			StatementTools.setVarchar2(ps, 2, p_qual);
			StatementTools.setNumber(ps, 3, p_idx);

			ps.execute();

			StatementTools.getVarchar2(ps, 1, res);

			return res;
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}

	/**
	 * Same shape as Q, but the first argument is a number bound at position 2.
	 */
	public Varchar2 B(ru.fentetec.platform.core.runtime.type.Number p_ctl, ru.fentetec.platform.core.runtime.type.Number _p_idx) {
		ru.fentetec.platform.core.runtime.type.Number p_idx = (_p_idx != null) ? _p_idx : Null.toNumber();
		Varchar2 res = Null.toVarchar2();

		String sql = "begin\n";
		sql = sql + "? := $$$." + packName + ".B(?, ?);\n";
		sql = sql + "end;\n";

		CallableStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));

			StatementTools.registerVarchar2(ps, 1);
			StatementTools.setNumber(ps, 2, p_ctl);
			StatementTools.setNumber(ps, 3, p_idx);

			ps.execute();

			StatementTools.getVarchar2(ps, 1, res);

			return res;
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}

	/**
	 * Calls procedure Y with six inputs; the last four fall back to SQL nulls of their types when
	 * null is passed.
	 */
	public void Y(Varchar2 obj_, Varchar2 cls_, 
			ru.fentetec.platform.core.runtime.type.Boolean _self_, ru.fentetec.platform.core.runtime.type.Boolean _chk_,
			ru.fentetec.platform.core.runtime.type.Number _key_, Varchar2 _info_) {

		ru.fentetec.platform.core.runtime.type.Boolean self_ = (_self_ != null) ? _self_ : Null.toBoolean();
		ru.fentetec.platform.core.runtime.type.Boolean chk_ = (_chk_ != null) ? _chk_ : Null.toBoolean();
		ru.fentetec.platform.core.runtime.type.Number key_ = (_key_ != null) ? _key_ : Null.toNumber();
		Varchar2 info_ = (_info_ != null) ? _info_ : Null.toVarchar2();

		String sql = "begin\n";
		// Positions 3 and 4 reach Y through valmgr.char2bool, so the booleans are bound as
		// arguments to that conversion rather than directly to Y.
		sql = sql + "$$$." + packName + ".Y(?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?, ?);\n";
		sql = sql + "end;\n";

		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner(sql));


			StatementTools.setVarchar2(ps, 1, obj_);
			StatementTools.setVarchar2(ps, 2, cls_);

			StatementTools.setBoolean(ps, 3, self_);
			StatementTools.setBoolean(ps, 4, chk_);

			StatementTools.setNumber(ps, 5, key_);
			StatementTools.setVarchar2(ps, 6, info_);

			ps.execute();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}
	
	/**
	 * Runs expr as a statement with nothing bound, so expr must contain no ? placeholders.
	 */
	public void setValue(Varchar2 expr) {
		setObjectValue(expr, ps -> {});
	}
	
	/**
	 * Binds the Blob at position 1, so expr must contain exactly one placeholder for it.
	 */
	public void setBlobValue(Varchar2 expr, Blob value) {
		setObjectValue(expr, ps -> 	StatementTools.setBlob(ps, 1, value));
	}

	/**
	 * Despite its name, this overload binds a Clob at position 1.
	 */
	public void setBlobValue(Varchar2 expr, Clob value) {
		setObjectValue(expr, ps -> 	StatementTools.setClob(ps, 1, value));
	}

	private void setObjectValue(Varchar2 expr, Consumer<PreparedStatement> setValue) {
		String sql = "begin\n";
		// expr is inserted verbatim after the Z$U$. replacement, so it must carry its own
		// terminating semicolon. For example, with packName PK, Z$U$.X := ?; becomes $$$.PK.X :=
		// ?;.
		sql = sql + "$$$."+ expr.getValue().replace("Z$U$.", this.packName+".") +"\n";
		sql = sql + "end;\n";
		PreparedStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner(sql));
			// The callback binds any parameters after preparation and before execute; it receives
			// the open statement.
			setValue.accept(ps);
			ps.execute();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}
	
	/**
	 * The expression's value is assigned to position 1 and returned as a Varchar2, null when the
	 * result is SQL null.
	 */
	public Varchar2 getValue(Varchar2 expr) {
		return (Varchar2) getObjectValue(expr, 
				statement -> StatementTools.registerVarchar2(statement, 1), 
				statement -> {
					Varchar2 res = Null.toVarchar2();
					StatementTools.getVarchar2(statement, 1, res);
					return res;
				}, null);
	}
	
	/**
	 * The bool2char converter wraps the expression so the database value is turned into a form
	 * that registerBoolean and getBoolean can read.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean getBooleanValue(Varchar2 expr) {
		return (ru.fentetec.platform.core.runtime.type.Boolean) getObjectValue(expr, 
				statement ->  StatementTools.registerBoolean(statement, 1) , 
				statement -> {
					ru.fentetec.platform.core.runtime.type.Boolean res = Null.toBoolean();
					StatementTools.getBoolean(statement, 1, res);
					return res;
				}, "valmgr.bool2char");
	}
	
	public Clob getClobValue(Varchar2 expr) {
		return (Clob) getObjectValue(expr, 
				statement ->  StatementTools.registerClob(statement, 1) , 
				statement -> {
					Clob res = Null.toClob();
					StatementTools.getClob(statement, 1, res);
					return res;
				}, null);
	}
	
	public Blob getBlobValue(Varchar2 expr) {
		return (Blob) getObjectValue(expr, 
				statement ->  StatementTools.registerBlob(statement, 1) , 
				statement -> {
					Blob res = Null.toBlob();
					StatementTools.getBlob(statement, 1, res);
					return res;
				}, null);
	}
	
	/**
	 * Builds ? := [converter(]$$$.expr, registers position 1, executes, then hands the statement
	 * to the reader to produce the result.
	 */
	private  Object getObjectValue(Varchar2 expr, Consumer<CallableStatement> registerOutParameter, Function<CallableStatement, Object> getOutParameter, String valueConverter ) {
		StringBuilder sql = new StringBuilder();
		sql.append("begin\n");
		sql.append (  "? := " );
		if(!StringUtils.isEmpty(valueConverter)) {
			sql.append(valueConverter);
			sql.append("(");
		}
		sql.append("$$$.");
		// With a converter, each semicolon becomes ); to close the wrapper. For example, with
		// converter valmgr.bool2char, packName PK and expr Z$U$.F(1);, the line is ? :=
		// valmgr.bool2char($$$.PK.F(1));.
		if(StringUtils.isEmpty(valueConverter)) 
			sql.append(expr.getValue().replace("Z$U$.", this.packName+"."));
		else
			sql.append(expr.getValue().replace("Z$U$.", this.packName+".").replace(";", ");"));			
		sql.append("\n");
		sql.append ("end;\n");
		
		Object res = null;
		CallableStatement ps = null;
		try {
			ps = OperationContext.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql.toString()));
			registerOutParameter.accept(ps);
			ps.execute();
			// The reader runs while the statement is still open, before the finally block closes
			// it.
			res = getOutParameter.apply(ps);
			return res;
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		} finally {
			StatementTools.closeStatement(ps);
		}
	}
}
