/*
 * Each public method forwards one dbms_session subprogram to the database as an anonymous PL/SQL
 * block prepared by OracleCall.prepare. It binds the arguments by position through Statement.set,
 * executes the block, and rethrows any SQLException as the error OracleCall.error builds under the
 * subprogram's name. Calls that take no arguments, or only Number ones, go through the private
 * execute helper; the rest bind inline. PL/SQL BOOLEAN values are never bound directly: inputs are
 * made by comparing a bound value with '1', and results come back as '1', '0' or NULL text.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code dbms_session} package for the database session of the current operation.
 */
public class ora_dbms_session extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no state to set up; every method is static and goes straight to the database.
	 */
	public void initialize() {
		// do nothing
	}

	/**
	 * The database allows it only from the package trusted for the namespace.
	 */
	public static void set_context(Varchar2 namespace, Varchar2 attribute, Varchar2 value, Varchar2 username, Varchar2 client_id) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_session.set_context(?, ?, ?, ?, ?); end;")) {
			Statement.set(cs, 1, namespace);
			Statement.set(cs, 2, attribute);
			Statement.set(cs, 3, value);
			Statement.set(cs, 4, username);
			Statement.set(cs, 5, client_id);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_session.set_context", e);
		}
	}

	public static Boolean is_role_enabled(Varchar2 rolename) {
		Boolean result = Null.toBoolean();
		// The CASE maps TRUE to '1', FALSE to '0' and a NULL result to NULL, so the answer comes
		// back through text bind 2; result stays the NULL Boolean from above until it is handed to
		// Statement.get.
		try (CallableStatement cs = OracleCall.prepare(
				"declare b boolean; begin b := dbms_session.is_role_enabled(?); ? := case when b then '1' when not b then '0' end; end;")) {
			Statement.set(cs, 1, rolename);
			Statement.register(cs, 2, Boolean.class);
			cs.execute();
			Statement.get(cs, 2, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_session.is_role_enabled", e);
		}
		return result;
	}

	/**
	 * action_flags: dbms_session.free_all_resources (1) or reinitialize (2).
	 */
	public static void modify_package_state(Number action_flags) {
		execute("dbms_session.modify_package_state", "begin dbms_session.modify_package_state(?); end;", action_flags);
	}

	public static void set_sql_trace(Boolean sql_trace) {
		// The comparison with '1' yields the BOOLEAN the procedure takes; a NULL argument makes
		// the comparison, and so the flag, NULL.
		try (CallableStatement cs = OracleCall.prepare("begin dbms_session.set_sql_trace((? = '1')); end;")) {
			Statement.set(cs, 1, sql_trace);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_session.set_sql_trace", e);
		}
	}

	public static void session_trace_enable(Boolean waits, Boolean binds) {
		// Each flag is compared with '1' on its own and passed by name, so waits and binds cannot
		// be swapped even though both bind as Boolean.
		try (CallableStatement cs = OracleCall.prepare(
				"begin dbms_session.session_trace_enable(waits => (? = '1'), binds => (? = '1')); end;")) {
			Statement.set(cs, 1, waits);
			Statement.set(cs, 2, binds);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_session.session_trace_enable", e);
		}
	}

	public static void session_trace_disable() {
		execute("dbms_session.session_trace_disable", "begin dbms_session.session_trace_disable; end;");
	}

	public static void free_unused_user_memory() {
		execute("dbms_session.free_unused_user_memory", "begin dbms_session.free_unused_user_memory; end;");
	}

	public static void set_identifier(Varchar2 client_id) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_session.set_identifier(?); end;")) {
			Statement.set(cs, 1, client_id);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_session.set_identifier", e);
		}
	}

	/**
	 * Discards the state of every package instantiated in the database session.
	 */
	public static void reset_package() {
		execute("dbms_session.reset_package", "begin dbms_session.reset_package; end;");
	}

	/**
	 * Binds each Number at position i + 1, so args must follow the placeholder order; with no
	 * args, as for reset_package, nothing is bound, and call only names the error.
	 */
	private static void execute(String call, String sql, Number... args) {
		try (CallableStatement cs = OracleCall.prepare(sql)) {
			for (int i = 0; i < args.length; i++) {
				Statement.set(cs, i + 1, args[i]);
			}
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error(call, e);
		}
	}
}
