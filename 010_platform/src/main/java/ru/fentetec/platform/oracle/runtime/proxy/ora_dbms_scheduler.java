/*
 * Each method runs one anonymous PL/SQL block on the current operation's connection through
 * OracleCall.prepare. It binds the arguments by position to named dbms_scheduler parameters,
 * executes the block, and closes the statement through try-with-resources, also when the call
 * fails. Any SQLException comes back as the runtime exception that OracleCall.error builds,
 * labelled with the dbms_scheduler call. Only evaluate_calendar_string reads a value back; the
 * other methods return nothing and leave all their effects in the database. Dates, and values that
 * choose a set_attribute overload, are first assigned to typed PL/SQL variables, which moves their
 * placeholders to the front of the numbering.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code dbms_scheduler} calls of the runtime. Arguments reach the database as given;
 * defaults are the caller's business. Dates are passed as DATE values, which the scheduler reads in
 * the session time zone.
 */
public class ora_dbms_scheduler extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static void drop_job(Varchar2 job_name, Boolean force, Boolean defer, Varchar2 commit_semantics) {
		// Booleans become PL/SQL BOOLEAN by comparing their bound form with '1': '1' gives TRUE,
		// any other text gives FALSE, and a NULL bind gives NULL, which reaches force and defer as
		// NULL because no nvl supplies a default here.
		try (CallableStatement cs = OracleCall.prepare("begin dbms_scheduler.drop_job(job_name => ?, force => (? = '1'), "
				+ "defer => (? = '1'), commit_semantics => ?); end;")) {
			Statement.set(cs, 1, job_name);
			Statement.set(cs, 2, force);
			Statement.set(cs, 3, defer);
			Statement.set(cs, 4, commit_semantics);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.drop_job", e);
		}
	}

	public static void disable(Varchar2 name, Boolean force, Varchar2 commit_semantics) {
		try (CallableStatement cs = OracleCall.prepare(
				"begin dbms_scheduler.disable(name => ?, force => (? = '1'), commit_semantics => ?); end;")) {
			Statement.set(cs, 1, name);
			Statement.set(cs, 2, force);
			Statement.set(cs, 3, commit_semantics);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.disable", e);
		}
	}

	public static void enable(Varchar2 name, Varchar2 commit_semantics) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_scheduler.enable(name => ?, commit_semantics => ?); end;")) {
			Statement.set(cs, 1, name);
			Statement.set(cs, 2, commit_semantics);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.enable", e);
		}
	}

	/*
	 * The value is put into a typed variable first, so the overload for its type is the one
	 * called.
	 */

	public static void set_attribute(Varchar2 name, Varchar2 attribute, Boolean value) {
		// Placeholders are numbered in text order, so the one in the declare section is 1 and
		// value is bound before name and attribute; moving the variable into the call would
		// require renumbering every set.
		try (CallableStatement cs = OracleCall.prepare(
				"declare v boolean := (? = '1'); begin dbms_scheduler.set_attribute(?, ?, v); end;")) {
			Statement.set(cs, 1, value);
			Statement.set(cs, 2, name);
			Statement.set(cs, 3, attribute);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.set_attribute", e);
		}
	}

	/**
	 * value2 is the second value some attributes take (e.g. event_spec); NULL for the others.
	 */
	public static void set_attribute(Varchar2 name, Varchar2 attribute, Varchar2 value, Varchar2 value2) {
		// value and value2 both go through varchar2(32767) variables, so the four-argument string
		// overload is the one called even when value2 is NULL.
		try (CallableStatement cs = OracleCall.prepare(
				"declare v varchar2(32767) := ?; v2 varchar2(32767) := ?; begin dbms_scheduler.set_attribute(?, ?, v, v2); end;")) {
			Statement.set(cs, 1, value);
			Statement.set(cs, 2, value2);
			Statement.set(cs, 3, name);
			Statement.set(cs, 4, attribute);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.set_attribute", e);
		}
	}

	public static void set_attribute(Varchar2 name, Varchar2 attribute, Date value) {
		try (CallableStatement cs = OracleCall.prepare(
				"declare v date := ?; begin dbms_scheduler.set_attribute(?, ?, v); end;")) {
			Statement.set(cs, 1, value);
			Statement.set(cs, 2, name);
			Statement.set(cs, 3, attribute);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.set_attribute", e);
		}
	}

	public static void create_job(Varchar2 job_name, Varchar2 job_type, Varchar2 job_action, Number number_of_arguments, Date start_date,
			Varchar2 repeat_interval, Date end_date, Varchar2 job_class, Boolean enabled, Boolean auto_drop, Varchar2 comments,
			Varchar2 credential_name, Varchar2 destination_name) {
		// start_date and end_date are bound first, as placeholders 1 and 2 for the DATE variables
		// s and e, so job_name starts at 3 and the thirteen sets follow the text order rather than
		// the parameter list; enabled and auto_drop use the same '1' comparison as the other
		// Booleans.
		try (CallableStatement cs = OracleCall.prepare("declare s date := ?; e date := ?; begin dbms_scheduler.create_job("
				+ "job_name => ?, job_type => ?, job_action => ?, number_of_arguments => ?, start_date => s, "
				+ "repeat_interval => ?, end_date => e, job_class => ?, enabled => (? = '1'), auto_drop => (? = '1'), "
				+ "comments => ?, credential_name => ?, destination_name => ?); end;")) {
			Statement.set(cs, 1, start_date);
			Statement.set(cs, 2, end_date);
			Statement.set(cs, 3, job_name);
			Statement.set(cs, 4, job_type);
			Statement.set(cs, 5, job_action);
			Statement.set(cs, 6, number_of_arguments);
			Statement.set(cs, 7, repeat_interval);
			Statement.set(cs, 8, job_class);
			Statement.set(cs, 9, enabled);
			Statement.set(cs, 10, auto_drop);
			Statement.set(cs, 11, comments);
			Statement.set(cs, 12, credential_name);
			Statement.set(cs, 13, destination_name);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.create_job", e);
		}
	}

	/**
	 * The next run of the calendar after return_date_after, into next_run_date (as a time stamp
	 * in the time zone of start_date).
	 */
	public static void evaluate_calendar_string(Varchar2 calendar_string, Date start_date, Date return_date_after, Date next_run_date) {
		// The out placeholder comes after the three inputs, so it is 4 and must be registered
		// before execute; casting n to a plain timestamp drops its zone and keeps the wall-clock
		// time, which Statement.get then copies into next_run_date instead of returning a value.
		try (CallableStatement cs = OracleCall.prepare("declare n timestamp with time zone; begin "
				+ "dbms_scheduler.evaluate_calendar_string(?, ?, ?, n); ? := cast(n as timestamp); end;")) {
			Statement.set(cs, 1, calendar_string);
			Statement.set(cs, 2, start_date);
			Statement.set(cs, 3, return_date_after);
			Statement.register(cs, 4, Date.class);
			cs.execute();
			Statement.get(cs, 4, next_run_date);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.evaluate_calendar_string", e);
		}
	}

	public static void create_job_class(Varchar2 job_class_name, Varchar2 resource_consumer_group, Varchar2 service, Number logging_level,
			Number log_history, Varchar2 comments) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_scheduler.create_job_class(job_class_name => ?, "
				+ "resource_consumer_group => ?, service => ?, logging_level => ?, log_history => ?, comments => ?); end;")) {
			Statement.set(cs, 1, job_class_name);
			Statement.set(cs, 2, resource_consumer_group);
			Statement.set(cs, 3, service);
			Statement.set(cs, 4, logging_level);
			Statement.set(cs, 5, log_history);
			Statement.set(cs, 6, comments);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.create_job_class", e);
		}
	}

	public static void drop_job_class(Varchar2 job_class_name, Boolean force) {
		// force uses the same '1' comparison as in drop_job, so only a bound '1' makes the drop
		// forced.
		try (CallableStatement cs = OracleCall.prepare(
				"begin dbms_scheduler.drop_job_class(job_class_name => ?, force => (? = '1')); end;")) {
			Statement.set(cs, 1, job_class_name);
			Statement.set(cs, 2, force);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_scheduler.drop_job_class", e);
		}
	}
}
