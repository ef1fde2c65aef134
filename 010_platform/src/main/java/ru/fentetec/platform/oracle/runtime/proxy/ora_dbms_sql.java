package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code dbms_sql} package of the database: cursors opened here live in the database
 * session and are known only to it. Used where the database itself must parse a statement, e.g. to
 * learn last_error_position.
 */
public class ora_dbms_sql extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	/* Language flags of parse, as dbms_sql defines them. */
	public static final Number v6 = new Number(0);
	public static final Number NATIVE = new Number(1);
	public static final Number v7 = new Number(2);

	public void initialize() {
		// do nothing
	}

	public static Number open_cursor() {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare("begin ? := dbms_sql.open_cursor; end;")) {
			Statement.register(cs, 1, Number.class);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_sql.open_cursor", e);
		}
		return result;
	}

	/**
	 * A statement that does not parse raises its ORA error; last_error_position then tells where.
	 */
	public static void parse(Number c, Varchar2 statement, Number language_flag) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_sql.parse(?, ?, ?); end;")) {
			Statement.set(cs, 1, c);
			Statement.set(cs, 2, statement);
			Statement.set(cs, 3, language_flag);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_sql.parse", e);
		}
	}

	/**
	 * Byte offset of the error in the statement last parsed in this session, 0 when it parsed.
	 */
	public static Number last_error_position() {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare("begin ? := dbms_sql.last_error_position; end;")) {
			Statement.register(cs, 1, Number.class);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_sql.last_error_position", e);
		}
		return result;
	}

	/**
	 * As in the database, the cursor id is set to NULL afterwards.
	 */
	public static void close_cursor(Number c) {
		try (CallableStatement cs = OracleCall.prepare("declare c integer := ?; begin dbms_sql.close_cursor(c); end;")) {
			Statement.set(cs, 1, c);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_sql.close_cursor", e);
		}
		c.assign(Null.toNumber());
	}
}
