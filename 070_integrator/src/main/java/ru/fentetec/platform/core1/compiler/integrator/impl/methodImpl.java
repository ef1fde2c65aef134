/*
 * Builds package and procedure names for compiled methods, and reads or writes method data in the
 * database for the compiler. The name builders work in Java: they upper-case the name, shorten
 * long names with an id, turn the characters @ & - > into $ and add a prefix. set_property and
 * set_java_source drive SQL cursors from one shared Oracle provider directly. The other calls
 * delegate to PL/SQL functions in the method package through Utils.execute_sql.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_method;
import ru.fentetec.platform.compiler.util.OracleSqlCursorProvider;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

/**
 * Custom implementation of Abstract_method
 */
public class methodImpl extends Abstract_method {
	private static final long serialVersionUID = 3943163645137497601L;
	/**
	 * The provider is looked up once, when the class loads. Each query below takes a new cursor
	 * from it and closes that cursor in a finally block.
	 */
	private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(OracleSqlCursorProvider.class);

	public methodImpl(CorePackageProvider corePackageProvider) {
		super(corePackageProvider);
	}

	/**
	 * Replaces the first two characters of p_name with ARCH_PREFIX when p_arch is true, and with
	 * PACK_PREFIX otherwise.
	 */
	public Varchar2 conv_pack_name(Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Boolean p_arch) {
		if (p_arch.booleanValue()) {
			return ARCH_PREFIX.concat(p_name.substr(3));
		} else {
			return PACK_PREFIX.concat(p_name.substr(3));
		}
	}

	public Varchar2 make_pack_name(Varchar2 p_class_id, Varchar2 p_short_name, Varchar2 _p_id, Varchar2 _p_arch) {
		// Java nulls for the optional p_id and p_arch become SQL-style null values, so the isNull
		// and eq checks below can run on them.
		Varchar2 p_id = _p_id != null ? _p_id : Null.toVarchar2();
		Varchar2 p_arch = _p_arch != null ? _p_arch : Null.toVarchar2();
		Varchar2 v_pack_name = new Varchar2();
		Varchar2 v_id = new Varchar2();

		v_pack_name.assign(standard.upper(p_class_id).concat("_").concat(standard.upper(p_short_name)));
		// A name longer than 28 characters is cut and ends with an id, so it stays unique within
		// 28 characters. For example, a 35-character name with id 12345 keeps its first 23
		// characters and comes out 28 long.
		if (standard.length(v_pack_name).gt(28).booleanValue()) {
			v_id.assign(standard.upper(p_id));
			// With no id from the caller, the next seq_id value is read as text. fetchExactlyOne
			// requires the query to return exactly one row.
			if (v_id.isNull().booleanValue()) {
				SqlCursor _sql = cursorProvider.get();
				_sql.prepare("select to_char(seq_id.nextval) from dual");
				_sql.open(/* prefetch = */true);
				try {
					_sql.fetchExactlyOne();
					_sql.getVarchar2(1/* to_char(seq_id.nextval) */, v_id);
				} finally {
					_sql.close();
				}
			}

			v_pack_name.assign(standard.substr(v_pack_name, new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(28).subtract(standard.length(v_id))).concat(v_id));
		}

		// Each of the four characters maps to one $, so the length limit set above still holds.
		v_pack_name.assign(standard.translate(v_pack_name, new Varchar2("@&->"), new Varchar2("$$$$")));

		// Only p_arch equal to '1' selects the archive prefix. The prefix is added after the
		// 28-character cut, so it does not count toward that limit.
		if (p_arch.eq("1").booleanValue()) {
			return ARCH_PREFIX.concat(v_pack_name);
		} else {
			return PACK_PREFIX.concat(v_pack_name);
		}
	}

	/**
	 * Example: short name calc with prefix PKG gives PKG.CALC_ followed by EXECUTE_SECTION. With
	 * p_validate true, VALIDATE_SECTION is used instead.
	 */
	public Varchar2 make_proc_name(Varchar2 p_short_name, ru.fentetec.platform.core.runtime.type.Boolean _p_validate, Varchar2 _p_prefix) {
		ru.fentetec.platform.core.runtime.type.Boolean p_validate = _p_validate != null ? _p_validate : new ru.fentetec.platform.core.runtime.type.Boolean(false);
		Varchar2 p_prefix = _p_prefix != null ? _p_prefix : new Varchar2();
		Varchar2 v_name = new Varchar2();

		v_name.assign(standard.upper(p_short_name));

		if (p_validate.booleanValue()) {
			v_name.assign(v_name.concat("_").concat(VALIDATE_SECTION));
		} else {
			v_name.assign(v_name.concat("_").concat(EXECUTE_SECTION));
		}

		v_name.assign(standard.translate(v_name, new Varchar2("@&->"), new Varchar2("$$$$")));

		// A null prefix returns the bare procedure name. Otherwise the name is qualified as
		// prefix.name.
		if (p_prefix.isNull().booleanValue()) {
			return v_name;
		} else {
			return p_prefix.concat(".").concat(v_name);
		}
	}

	public void set_property(Varchar2 p_method_id, Varchar2 _p_property, Varchar2 _p_value) {
		// Java null arguments for the property name or value become SQL-style nulls before they
		// are used.
		Varchar2 p_property = _p_property != null ? _p_property : new Varchar2(Null.toVarchar2());
		Varchar2 p_value = _p_value != null ? _p_value : new Varchar2(Null.toVarchar2());
		Varchar2 v_properties = new Varchar2();

		try {
			SqlCursor _sql = cursorProvider.get();
			// FOR UPDATE NOWAIT locks the row without waiting, and kernel = '0' limits changes to
			// non-kernel methods. A locked row and a missing row both surface as the errors
			// handled below.
			_sql.prepare("select properties from methods where id = ? and kernel = '0' for update nowait");
			_sql.setVarchar2(1, p_method_id);
			try {
				_sql.open(/* prefetch = */true);
				_sql.fetchExactlyOne();
				_sql.getVarchar2(1/* properties */, v_properties);
			} finally {
				_sql.close();
			}
			// A non-null value equal to the stored one needs no update, so the method returns
			// early. A null value always goes on to putProperty and the update.
			if (!p_value.isNull_booleanValue() && extract_property(v_properties, p_property).eq(p_value).booleanValue()) return;
			// putProperty changes v_properties, and the update below writes the whole string back.
			Properties.putProperty(v_properties, p_property, p_value);

			SqlCursor _sql1 = cursorProvider.get();
			_sql1.prepare("update methods set properties = ? where id = ?");
			_sql1.setVarchar2(1, v_properties);
			_sql1.setVarchar2(2, p_method_id);
			try {
				_sql1.open(/* prefetch = */false);
			} finally {
				_sql1.close();
			}
		} catch (CoreRuntimeException _e) {
			// -54 is the lock error from NOWAIT, and 100 comes from fetchExactlyOne finding no
			// row. Both are reported through message().error, with nvl giving <NULL> for a missing
			// id. Any other error is rethrown.
			if (_e.equalsTo(/* row_locked */ -54)) {
				message().error(constant.admin_error, new Varchar2("RESOURCE_BUSY"), p_method_id);
			} else if (_e.equalsTo(/* no_data_found */ 100)) {
				message().error(constant.admin_error, new Varchar2("BAD_METHOD"), standard.nvl(p_method_id, new Varchar2("<NULL>")));
			} else {
				throw _e;
			}
		}
	}

	public ru.fentetec.platform.core.runtime.type.Number get_rtl_idx(ru.fentetec.platform.core.runtime.type.Number p_idx) {
		ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
		// Like the other delegating calls below, this binds the result as the first placeholder
		// and then the arguments in order.
		Utils.execute_sql(new Varchar2("begin ? := method.get_rtl_idx(?); end;"), result, new ru.fentetec.platform.core.runtime.type.Number[]{p_idx});
		return result;
	}

	public ru.fentetec.platform.core.runtime.type.Number get_user_source_line() {
		ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
		Utils.execute_sql(new Varchar2("begin ? := method.get_user_source_line(); end;"), result);
		return result;
	}

	public Varchar2 get_user_source(Varchar2 p_name, Varchar2 p_type, Varchar2 p_owner, Varchar2 comments) {
		Varchar2 result = Null.toVarchar2();
		Utils.execute_sql(new Varchar2("begin ? := method.get_user_source(?, ?, ?, ?); end;"), result, new Varchar2[]{p_name, p_type, p_owner, comments});
		return result;
	}

	public ru.fentetec.platform.core.runtime.type.Number get_target(Varchar2 p_method_id) {
		ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
		Utils.execute_sql(new Varchar2("begin ? := method.get_target(?); end;"), result, new Varchar2[]{p_method_id});
		return result;
	}

	public Varchar2 method_signature(
			Varchar2 p_method_id,
			Varchar2 p_flags,
			Varchar2 p_result,
			ru.fentetec.platform.core.runtime.type.Boolean p_parname,
			ru.fentetec.platform.core.runtime.type.Boolean p_upclass
	) {
		Varchar2 result = Null.toVarchar2();
		// The two Boolean flags are turned into PL/SQL BOOLEAN values by valmgr.char2bool inside
		// the block.
		Utils.execute_sql(new Varchar2("begin ? := method.method_signature(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;"),
				result, new Nullable[]{p_method_id, p_flags, p_result, p_parname, p_upclass});
		return result;
	}

	/**
	 * Replaces the stored source for an id and type while keeping its package date. The date is
	 * read first, then the old row is deleted, then a new row is inserted carrying that date.
	 */
	public void set_java_source(Varchar2 p_id, Varchar2 p_type, Varchar2 p_module, Varchar2 p_text) {
		// The id is trimmed and upper-cased, and this form is used for both the lookup and the
		// insert.
		Varchar2 v_name = new Varchar2(standard.trim(standard.upper(p_id)));
		Clob ptr_code = Null.toClob();
		Date ptr_package = new Date();

		try {
			SqlCursor _sql = cursorProvider.get();
			// rownum = 1 reads at most one row when several rows share the id and type. If no row
			// exists, the package date is left null.
			_sql.prepare("select package from host_sources where id = ? and type = ? and rownum = 1");
			_sql.setVarchar2(1, v_name);
			_sql.setVarchar2(2, p_type);
			_sql.open(/* prefetch = */true);
			try {
				_sql.fetchExactlyOne();
				_sql.getDate(1/* package */, ptr_package);
			} finally {
				_sql.close();
			}
		} catch (CoreRuntimeException _e) {
			if (_e.equalsTo(/* no_data_found */ 100)) {
				ptr_package.assign(Null.toDate());
			} else {
				throw _e;
			}
		}

		// The delete must come after the date has been read, because the insert below reuses that
		// date.
		method().delete_java_source(p_id, p_type);
		ptr_code.assign(p_text);

		SqlCursor _sql1 = cursorProvider.get();
		_sql1.prepare("insert into host_sources (id, type, module, code, package) values(?, ?, ?, ?, ?)");
		_sql1.setVarchar2(1, v_name);
		_sql1.setVarchar2(2, p_type);
		_sql1.setVarchar2(3, p_module);
		_sql1.setClob(4, ptr_code);
		_sql1.setDate(5, ptr_package);
		try {
			_sql1.open(/* prefetch = */false);
		} finally {
			_sql1.close();
		}
	}

	public void delete_java_source(Varchar2 p_id, Varchar2 p_type) {
		Utils.execute_sql(new Varchar2("begin method.delete_java_source(?, ?); end;"), new Nullable[]{p_id, p_type});
	}

	/**
	 * Overload that passes the Varchar2 form of a Properties value to the method above.
	 */
	public void set_property(Varchar2 p_method_id, Properties property, Varchar2 p_value) {
		set_property(p_method_id, property.toVarchar2(), p_value);
	}
}
