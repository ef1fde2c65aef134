/*
 * Implements runtime library hooks: settings lookup, method resolution by short name, a
 * case-insensitive replace, and two calls forwarded to PL/SQL. get_setting answers six names
 * itself and reads the rest from the settings table, caching them in staticDataCache when one is
 * given. exec_sql_out and calculate need the Oracle cursor provider and its connection and throw
 * NotImplemented otherwise. Several debug, logging and execution hooks either do nothing or throw
 * NotImplemented.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.compiler.core.Abstract_rtl;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.compiler.util.OracleSqlCursorProvider;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.Statement;

@SuppressWarnings("unused")
public class rtlImpl extends Abstract_rtl {

	private static final long serialVersionUID = 4975292918818104118L;

	/**
	 * Shared by all instances; used for the settings query and for sn2id.
	 */
	private static final SqlCursor.Provider cursorProvider = ServiceUtils.lookup(SqlCursor.Provider.class);

	/**
	 * Looked up with the extra arguments null and false and may be null; the two Oracle-backed
	 * methods check it before use.
	 */
	private static final SqlCursor.Provider oracleCursorProvider = ServiceUtils.lookup(OracleSqlCursorProvider.class, null, false);

	/**
	 * Null after the no-argument constructor, in which case each setting not answered directly is
	 * read with a fresh query.
	 */
	private final IStaticDataCache staticDataCache;

	public rtlImpl(CorePackageProvider packageProvider, IStaticDataCache staticDataCache) {
		super(packageProvider);
		this.staticDataCache = staticDataCache;
	}

	public rtlImpl() {
		super(null);
		this.staticDataCache = null;
	}

	@Override
	public Varchar2 setting(Varchar2 p_name) {
		// A null name returns before the fixed-name checks in get_setting are reached.
		if (p_name.isNull_booleanValue()) {
			return Varchar2.NULL;
		}
		return get_setting(p_name);
	}

	@Override
	public void set_debug_pipe(Varchar2 pipe_name) {
		throw new NotImplemented(this.getClass().getName());
	}

	@Override
	public void set_debug(Number dlevel, Varchar2 ddir) {
		throw new NotImplemented(this.getClass().getName());

	}

	@Override
	public void get_debug_info(Number dlevel, Number buf_size, Varchar2 pipe_name, Number pipe_size) {
		// do nothing
	}

	@Override
	public void debug(Varchar2 msg, Number dlevel, Boolean p_put_time, Varchar2 p_dir) {
	}

	@Override
	public Number exec_sql_out(Varchar2 p_sql_block, Varchar2 p_var, Varchar2 p_value, Varchar2 p_var1,
							   Varchar2 p_value1, Varchar2 p_var2, Varchar2 p_value2, Varchar2 p_var3, Varchar2 p_value3,
							   Varchar2 p_var4, Varchar2 p_value4) {

		if (oracleCursorProvider == null || oracleCursorProvider.getConnection() == null) {
			throw new NotImplemented(this.getClass().getName());
		}

		Number result = Null.toNumber();
		Connection cn = oracleCursorProvider.getConnection();
		// Parameter 4 is both set and registered as an out parameter, so p_value is sent in and
		// read back after the call together with the return value in parameter 1.
		try (CallableStatement cs = cn.prepareCall("begin ? := rtl.exec_sql_out(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;")) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, p_sql_block);
			Statement.set(cs, 3, p_var);
			Statement.register(cs, 4, Varchar2.class);
			Statement.set(cs, 4, p_value);
			Statement.set(cs, 5, p_var1);
			Statement.set(cs, 6, p_value1);
			Statement.set(cs, 7, p_var2);
			Statement.set(cs, 8, p_value2);
			Statement.set(cs, 9, p_var3);
			Statement.set(cs, 10, p_value3);
			Statement.set(cs, 11, p_var4);
			Statement.set(cs, 12, p_value4);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
			Statement.get(cs, 4, p_value);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.exec_sql_out call", e);
		}

		return result;
	}

	@Override
	public Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, Boolean p_transform) {
		if (oracleCursorProvider == null || oracleCursorProvider.getConnection() == null) {
			throw new NotImplemented(this.getClass().getName());
		}

		Varchar2 result = Null.toVarchar2();
		Connection cn = oracleCursorProvider.getConnection();
		// p_transform is turned into a PL/SQL boolean by valmgr.char2bool inside the block.
		try (CallableStatement cs = cn.prepareCall("begin ? := rtl.calculate(?, ?, valmgr.char2bool(?)); end;")) {
			Statement.register(cs, 1, Varchar2.class);
			Statement.set(cs, 2, p_expression);
			Statement.set(cs, 3, p_type);
			Statement.set(cs, 4, p_transform);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw new CoreRuntimeException("rtl.calculate call", e);
		}

		return result;
	}

	/**
	 * Replaces every occurrence of search, matching in upper case while copying unmatched text
	 * from source as it was. Example: source "aXbx", search "x", replacement "-" match at 2 and 4,
	 * giving "a-b-"; after the second match pos1 is 5 > 4 and the loop returns.
	 */
	@Override
	public Varchar2 safe_replace(Varchar2 source, Varchar2 search, Varchar2 replacement) {
		if (search == null) {
			search = Null.toVarchar2();
		}
		if (replacement == null) {
			replacement = Null.toVarchar2();
		}
		Number pos = Null.toNumber();
		Number pos1 = new Number(1);
		Number len = new Number(standard.length(source));
		Number len1 = new Number(standard.length(search));
		Varchar2 s = null;
		Varchar2 ss = null;
		Varchar2 s1 = null;
		try {
			// A source of length 0 gives NULL; a null or empty search returns source unchanged.
			if (len.eq(0).booleanValue()) {
				return Varchar2.NULL;
			}
			if (search.isNull_booleanValue() || len1.eq(0).booleanValue()) {
				return source;
			}
			s = standard.upper(source);
			s1 = standard.upper(search);
			ss = Null.toVarchar2();
			do {
				pos = standard.instr(s, s1, pos1);
				if (pos.eq(0).booleanValue()) {
					ss = ss.concat(standard.substr(source, pos1));
					return ss;
				} else {
					// A match right at pos1 has no text before it, so only the replacement is
					// appended.
					if (pos.eq(pos1).booleanValue()) {
						ss = ss.concat(replacement);
					} else {
						ss = ss.concat(standard.substr(source, pos1, pos.subtract(pos1)))
								.concat(replacement);
					}
					pos1 = pos.add(len1);
					if (pos1.gt(len).booleanValue()) {
						return ss;
					}
				}
			} while (true);
		} catch (CoreRuntimeException e) {
			// A CoreRuntimeException with code -6502 yields source unchanged; any other is
			// rethrown.
			if (e.equalsTo(-6502)) {
				return source;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Looks up the upper-cased short name in the class and its ancestors through class_relations;
	 * the first row by distance wins and is written into p_method_id, otherwise p_method_id is set
	 * to null. A non-null p_object_id throws NotImplemented.
	 */
	@Override
	public void sn2id(Varchar2 p_class_id, Varchar2 p_object_id, Varchar2 p_method_name, Varchar2 p_method_id) {
		Varchar2 v_class_id = new Varchar2(p_class_id);
		Varchar2 v_sname = new Varchar2(p_method_name.upper());
		if (!p_object_id.isNull_booleanValue()) {
			throw new NotImplemented(this.getClass().getName());
		}
		if (v_class_id.isNull_booleanValue()) {
			// ns turns null arguments into "<NULL>" for the message text.
			message().error(constant.exec_error, new Varchar2("SN2ID"), ns(p_class_id), ns(p_object_id), ns(p_method_name));
		}
		SqlCursor _sql = cursorProvider.get();
		_sql.prepare("select id from methods, class_relations\n" +
				"where short_name = ? and class_id = parent_id and child_id = ? order by distance");
		_sql.setVarchar2(1, v_sname);
		_sql.setVarchar2(2, v_class_id);
		_sql.open(true);
		try {
			if (_sql.fetch()) {
				_sql.getVarchar2(1, p_method_id);
				return;
			}
		} finally {
			// The cursor is closed on both the found and the not-found path.
			_sql.close();
		}
		p_method_id.assign(Null.toVarchar2());
	}

	@Override
	public Boolean info_open() {
		return Boolean.TRUE;
	}

	@Override
	public void write_log(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user, Number p_audsid) {
	}

	@Override
	public void writelog(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user, Number p_audsid) {
		throw new NotImplemented(this.getClass().getName());
	}

	@Override
	public Date getdate() {
		return standard.sysdate();
	}

	@Override
	public Number execute_sql(Varchar2 p_sql_block, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2, Varchar2 p_value2,
							  Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4, Varchar2 p_var5,
							  Varchar2 p_value5) {
		throw new NotImplemented(this.getClass().getName());
	}

	@Override
	public Varchar2 get_setting(Varchar2 p_name) {
		// These six names are answered without touching the database; any other name goes to
		// getSettingFromBD.
		if (p_name.eq("PLP_JAVA_GEN_ORA_TYPES").booleanValue()) {
			return new Varchar2("N");
		}
		if (p_name.eq("PLP_JAVA_GEN_CALC_ID").booleanValue()) {
			return new Varchar2("Y");
		}
		if (p_name.eq("APPLICATION.DBI").booleanValue()) {
			return new Varchar2("Y");
		}
		if (p_name.eq("PLP_DEF_TARGET").booleanValue()) {
			return new Varchar2(method.JAVA_TEXT);
		}
		if (p_name.eq("FETCH2ROWNUM").booleanValue()) {
			return new Varchar2("N");
		}
		if (p_name.eq("SYSTEM_EVENT_HANDLER").booleanValue()) {
			return Varchar2.NULL;
		}

		return getSettingFromBD(p_name);
	}

	/**
	 * With a cache, the settings table is loaded into it on the first lookup that finds it empty,
	 * and later calls read only from the cache, a missing name giving a null Varchar2. Without a
	 * cache, every call runs the query.
	 */
	private Varchar2 getSettingFromBD(final Varchar2 name) {
		if (staticDataCache != null) {
			if (!staticDataCache.hasSettings()) {
				// fill receives a callback that runs fillSettingFromBD for this name.
				staticDataCache.fill(() -> fillSettingFromBD(name));
			}
			final Varchar2 value = staticDataCache.getSettingValue(name);
			return value == null ? Null.toVarchar2() : value;
		}
		return fillSettingFromBD(name);
	}

	/**
	 * Loads every row of the settings table; returns null without querying when the cache already
	 * holds settings, and a null Varchar2 when no cursor is available.
	 */
	private Varchar2 fillSettingFromBD(final Varchar2 name) {
		if (staticDataCache != null && staticDataCache.hasSettings()) {
			return null;
		}

		final Map<Varchar2, Varchar2> settings = new HashMap<Varchar2, Varchar2>();
		final SqlCursor sql = cursorProvider.get();
		if (sql == null) {
			return Null.toVarchar2();
		}
		sql.prepare("select name, value from settings");
		sql.open(true);
		try {
			while (sql.fetch()) {
				Varchar2 settingName = Null.toVarchar2();
				Varchar2 settingValue = Null.toVarchar2();
				sql.getVarchar2(1, settingName);
				sql.getVarchar2(2, settingValue);
				settings.put(settingName, settingValue);

				if (staticDataCache != null) {
					// Each row's value is also assigned into the object the cache returns for that
					// name.
					staticDataCache.getSettingValue(settingName).assign(settingValue);
				}
			}
		} finally {
			sql.close();
		}

		// The local map answers the requested name, so the first caller gets its value straight
		// from the query.
		return settings.containsKey(name) ? settings.get(name) : Null.toVarchar2();
	}

	private Varchar2 ns(Varchar2 str) {
		if (str.isNull_booleanValue()) {
			return new Varchar2("<NULL>");
		}
		return str;
	}

}
