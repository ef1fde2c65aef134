package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.oracle.runtime.dbms_utility;

/**
 * Shims the {@code dbms_utility} calls the runtime leaves to the database. PL/SQL tables do not
 * cross JDBC, so the names of comma_to_table and table_to_comma travel as one string, each name
 * followed by chr(0), which no name contains.
 */
public class ora_dbms_utility extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	private static final char SEPARATOR = '\0';

	public void initialize() {
		// do nothing
	}

	public static Number get_hash_value(Varchar2 name, Number base, Number hash_size) {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare("begin ? := dbms_utility.get_hash_value(?, ?, ?); end;")) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, name);
			Statement.set(cs, 3, base);
			Statement.set(cs, 4, hash_size);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_utility.get_hash_value", e);
		}
		return result;
	}

	/**
	 * Splits a comma-separated list of names: tab gets them at 1..tablen (its old entries are
	 * dropped). A list that is not a valid name list raises the database's error.
	 */
	public static void comma_to_table(Varchar2 list, Number tablen, IndexByTable<Number, Varchar2> tab) {
		Varchar2 names = Null.toVarchar2();
		try (CallableStatement cs = OracleCall.prepare("declare t dbms_utility.uncl_array; n binary_integer; s varchar2(32767); "
				+ "begin dbms_utility.comma_to_table(?, n, t); "
				+ "for i in 1 .. n loop s := s || t(i) || chr(0); end loop; ? := n; ? := s; end;")) {
			Statement.set(cs, 1, list);
			Statement.register(cs, 2, Number.class);
			Statement.register(cs, 3, Varchar2.class);
			cs.execute();
			Statement.get(cs, 2, tablen);
			Statement.get(cs, 3, names);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_utility.comma_to_table", e);
		}
		tab.delete();
		String text = names.isNull_booleanValue() ? "" : names.getValue();
		int index = 0;
		for (int from = 0; from < text.length();) {
			int to = text.indexOf(SEPARATOR, from);
			tab.set(new Number(++index), new Varchar2(text.substring(from, to)));
			from = to + 1;
		}
	}

	/**
	 * Joins tab(1), tab(2) ... up to the first missing or NULL element into list, separated by
	 * commas; tablen gets their count.
	 */
	public static void table_to_comma(IndexByTable<Number, ?> tab, Number tablen, Varchar2 list) {
		StringBuilder names = new StringBuilder();
		for (int i = 1; tab.exists(new Number(i)).booleanValue(); i++) {
			Object item = tab.get(new Number(i));
			if (item == null || item instanceof Nullable && ((Nullable) item).isNull_booleanValue()) {
				break;
			}
			names.append(item).append(SEPARATOR);
		}
		try (CallableStatement cs = OracleCall.prepare("declare t dbms_utility.uncl_array; s varchar2(32767) := ?; "
				+ "p binary_integer := 1; q binary_integer; i binary_integer := 0; n binary_integer; l varchar2(32767); "
				+ "begin while p <= nvl(length(s), 0) loop q := instr(s, chr(0), p); i := i + 1; "
				+ "t(i) := substr(s, p, q - p); p := q + 1; end loop; t(i + 1) := null; "
				+ "dbms_utility.table_to_comma(t, n, l); ? := n; ? := l; end;")) {
			Statement.set(cs, 1, new Varchar2(names.toString()));
			Statement.register(cs, 2, Number.class);
			Statement.register(cs, 3, Varchar2.class);
			cs.execute();
			Statement.get(cs, 2, tablen);
			Statement.get(cs, 3, list);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_utility.table_to_comma", e);
		}
	}

	/**
	 * The instances that have the database mounted, numbered from 1 in it; their count in
	 * instance_count.
	 */
	public static void active_instances(dbms_utility.instance_table it, Number instance_count) {
		it.delete();
		int count = 0;
		try (PreparedStatement ps = OracleCall.prepareQuery("select inst_number, inst_name from v$active_instances order by inst_number");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				dbms_utility.instance_record rec = it.get(new Number(++count), true);
				rec.INST_NUMBER.assign(rs.getBigDecimal(1));
				rec.INST_NAME.assign(rs.getString(2));
			}
		} catch (SQLException e) {
			throw OracleCall.error("dbms_utility.active_instances", e);
		}
		instance_count.assign(count);
	}

	public static Boolean is_cluster_database() {
		Boolean result = Null.toBoolean();
		try (CallableStatement cs = OracleCall.prepare(
				"declare b boolean; begin b := dbms_utility.is_cluster_database; ? := case when b then '1' when not b then '0' end; end;")) {
			Statement.register(cs, 1, Boolean.class);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_utility.is_cluster_database", e);
		}
		return result;
	}
}
