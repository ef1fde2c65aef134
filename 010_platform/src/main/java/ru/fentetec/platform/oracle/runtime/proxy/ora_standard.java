/*
 * Forwards single STANDARD functions to the database, each as an anonymous PL/SQL block in which
 * one placeholder receives the result. Functions returning VARCHAR2 from VARCHAR2 arguments go
 * through the private varchar2 helper. The others register the out bind with Statement.register,
 * bind their inputs with Statement.set, execute, and read the result back with Statement.get. Any
 * SQLException is rethrown through OracleCall.error, named after the function.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims functions of the {@code STANDARD} package that the runtime does not compute itself. They
 * run in PL/SQL, so strings up to 32767 characters pass. Arguments reach the database as given;
 * defaults are the caller's business.
 */
public class ora_standard extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static Varchar2 dbtimezone() {
		// There are no input binds: the helper registers the result at 1 and has nothing more to
		// bind.
		return varchar2("dbtimezone", "begin ? := dbtimezone; end;");
	}

	public static Varchar2 sessiontimezone() {
		return varchar2("sessiontimezone", "begin ? := sessiontimezone; end;");
	}

	public static Varchar2 tz_offset(Varchar2 time_zone) {
		// time_zone is bound at 2, after the result placeholder.
		return varchar2("tz_offset", "begin ? := tz_offset(?); end;", time_zone);
	}

	/**
	 * The time stamp is returned as the instant it denotes, in the JVM's time zone.
	 */
	public static Date to_timestamp_tz(Varchar2 left, Varchar2 format) {
		Date result = Null.toDate();
		// The result placeholder is registered as Date, the type this method returns, with left
		// and format bound at 2 and 3.
		try (CallableStatement cs = OracleCall.prepare("begin ? := to_timestamp_tz(?, ?); end;")) {
			Statement.register(cs, 1, Date.class);
			Statement.set(cs, 2, left);
			Statement.set(cs, 3, format);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("to_timestamp_tz", e);
		}
		return result;
	}

	public static Raw sys_guid() {
		Raw result = Null.toRaw();
		// sys_guid takes no argument, so the only bind is the RAW result at 1.
		try (CallableStatement cs = OracleCall.prepare("begin ? := sys_guid(); end;")) {
			Statement.register(cs, 1, Raw.class);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("sys_guid", e);
		}
		return result;
	}

	/**
	 * The database's message text for the error code.
	 */
	public static Varchar2 sqlerrm(Number error_code) {
		Varchar2 result = Null.toVarchar2();
		try (CallableStatement cs = OracleCall.prepare("begin ? := sqlerrm(?); end;")) {
			Statement.register(cs, 1, Varchar2.class);
			Statement.set(cs, 2, error_code);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("sqlerrm", e);
		}
		return result;
	}

	public static Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern, Varchar2 replace_string, Number position,
			Number occurrence, Varchar2 match_parameter) {
		Varchar2 result = Null.toVarchar2();
		// Placeholder 1 is the result, and the six arguments follow at 2 to 7 in the function's
		// order; all six are bound every time, so none can be left to its database default here.
		try (CallableStatement cs = OracleCall.prepare("begin ? := regexp_replace(?, ?, ?, ?, ?, ?); end;")) {
			Statement.register(cs, 1, Varchar2.class);
			Statement.set(cs, 2, source_string);
			Statement.set(cs, 3, pattern);
			Statement.set(cs, 4, replace_string);
			Statement.set(cs, 5, position);
			Statement.set(cs, 6, occurrence);
			Statement.set(cs, 7, match_parameter);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("regexp_replace", e);
		}
		return result;
	}

	public static Number regexp_count(Varchar2 source_string, Varchar2 pattern, Number position, Varchar2 match_parameter) {
		Number result = Null.toNumber();
		// Same layout as regexp_replace: result at 1 and the four arguments at 2 to 5.
		try (CallableStatement cs = OracleCall.prepare("begin ? := regexp_count(?, ?, ?, ?); end;")) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, source_string);
			Statement.set(cs, 3, pattern);
			Statement.set(cs, 4, position);
			Statement.set(cs, 5, match_parameter);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("regexp_count", e);
		}
		return result;
	}

	public static Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
			Number return_option, Varchar2 match_parameter, Number subexpr) {
		Number result = Null.toNumber();
		// Result at 1 and the seven arguments at 2 to 8; return_option and subexpr are bound like
		// the rest, with no check of their range here.
		try (CallableStatement cs = OracleCall.prepare("begin ? := regexp_instr(?, ?, ?, ?, ?, ?, ?); end;")) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, source_string);
			Statement.set(cs, 3, pattern);
			Statement.set(cs, 4, position);
			Statement.set(cs, 5, occurrence);
			Statement.set(cs, 6, return_option);
			Statement.set(cs, 7, match_parameter);
			Statement.set(cs, 8, subexpr);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("regexp_instr", e);
		}
		return result;
	}

	public static Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
			Varchar2 match_parameter, Number subexpr) {
		Varchar2 result = Null.toVarchar2();
		// Result at 1 and the six arguments at 2 to 7, in the function's order.
		try (CallableStatement cs = OracleCall.prepare("begin ? := regexp_substr(?, ?, ?, ?, ?, ?); end;")) {
			Statement.register(cs, 1, Varchar2.class);
			Statement.set(cs, 2, source_string);
			Statement.set(cs, 3, pattern);
			Statement.set(cs, 4, position);
			Statement.set(cs, 5, occurrence);
			Statement.set(cs, 6, match_parameter);
			Statement.set(cs, 7, subexpr);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("regexp_substr", e);
		}
		return result;
	}

	/**
	 * NULL when the condition is unknown (a NULL argument).
	 */
	public static Boolean regexp_like(Varchar2 source_string, Varchar2 pattern, Varchar2 match_parameter) {
		Boolean result = Null.toBoolean();
		// The result placeholder comes last here, at 4, because the CASE that maps b to '1', '0'
		// or NULL runs after the call; the three arguments take 1 to 3.
		try (CallableStatement cs = OracleCall.prepare(
				"declare b boolean; begin b := regexp_like(?, ?, ?); ? := case when b then '1' when not b then '0' end; end;")) {
			Statement.set(cs, 1, source_string);
			Statement.set(cs, 2, pattern);
			Statement.set(cs, 3, match_parameter);
			Statement.register(cs, 4, Boolean.class);
			cs.execute();
			Statement.get(cs, 4, result);
		} catch (SQLException e) {
			throw OracleCall.error("regexp_like", e);
		}
		return result;
	}

	/**
	 * Registers the result at 1 and binds args from 2, so the SQL must put the result placeholder
	 * first. Example: tz_offset passes one argument, bound at 2, while dbtimezone passes none.
	 */
	private static Varchar2 varchar2(String call, String sql, Varchar2... args) {
		Varchar2 result = Null.toVarchar2();
		try (CallableStatement cs = OracleCall.prepare(sql)) {
			Statement.register(cs, 1, Varchar2.class);
			for (int i = 0; i < args.length; i++) {
				Statement.set(cs, i + 2, args[i]);
			}
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error(call, e);
		}
		return result;
	}
}
