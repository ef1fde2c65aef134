package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code dbms_pipe} package. The message buffer belongs to the database session, so
 * pack/send and receive/unpack must run on the same connection, which the current operation's is.
 * A NULL timeout or pipe size takes the package default (dbms_pipe.maxwait, 8192).
 */
public class ora_dbms_pipe extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static void reset_buffer() {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_pipe.reset_buffer; end;")) {
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.reset_buffer", e);
		}
	}

	public static void purge(Varchar2 pipename) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_pipe.purge(?); end;")) {
			Statement.set(cs, 1, pipename);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.purge", e);
		}
	}

	public static Number remove_pipe(Varchar2 pipename) {
		return number("dbms_pipe.remove_pipe", "begin ? := dbms_pipe.remove_pipe(?); end;", pipename);
	}

	/**
	 * 0 when a message arrived into the session buffer, 1 on time-out, 2 when it does not fit, 3
	 * when interrupted.
	 */
	public static Number receive_message(Varchar2 pipename, Number timeout) {
		return number("dbms_pipe.receive_message", "begin ? := dbms_pipe.receive_message(?, nvl(?, dbms_pipe.maxwait)); end;",
				pipename, timeout);
	}

	/**
	 * Type of the next item in the buffer: 0 none, 6 number, 9 varchar2, 11 rowid, 12 date, 23
	 * raw.
	 */
	public static Number next_item_type() {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare("begin ? := dbms_pipe.next_item_type; end;")) {
			Statement.register(cs, 1, Number.class);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.next_item_type", e);
		}
		return result;
	}

	/*
	 * The item is put into a typed variable first, so the overload for its type is the one
	 * called.
	 */

	public static void pack_message(Varchar2 item) {
		pack("declare v varchar2(32767) := ?; begin dbms_pipe.pack_message(v); end;", item);
	}

	public static void pack_message(Date item) {
		try (CallableStatement cs = OracleCall.prepare("declare v date := ?; begin dbms_pipe.pack_message(v); end;")) {
			Statement.set(cs, 1, item);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.pack_message", e);
		}
	}

	public static void pack_message(Number item) {
		try (CallableStatement cs = OracleCall.prepare("declare v number := ?; begin dbms_pipe.pack_message(v); end;")) {
			Statement.set(cs, 1, item);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.pack_message", e);
		}
	}

	public static void unpack_message(Varchar2 item) {
		try (CallableStatement cs = OracleCall.prepare("declare v varchar2(32767); begin dbms_pipe.unpack_message(v); ? := v; end;")) {
			Statement.register(cs, 1, Varchar2.class);
			cs.execute();
			Statement.get(cs, 1, item);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.unpack_message", e);
		}
	}

	public static void unpack_message(Number item) {
		try (CallableStatement cs = OracleCall.prepare("declare v number; begin dbms_pipe.unpack_message(v); ? := v; end;")) {
			Statement.register(cs, 1, Number.class);
			cs.execute();
			Statement.get(cs, 1, item);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.unpack_message", e);
		}
	}

	public static void unpack_message(Date item) {
		try (CallableStatement cs = OracleCall.prepare("declare v date; begin dbms_pipe.unpack_message(v); ? := v; end;")) {
			Statement.register(cs, 1, Date.class);
			cs.execute();
			Statement.get(cs, 1, item);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.unpack_message", e);
		}
	}

	/**
	 * 0 when sent, 1 on time-out, 3 when interrupted.
	 */
	public static Number send_message(Varchar2 pipename, Number timeout, Number maxpipesize) {
		return number("dbms_pipe.send_message",
				"begin ? := dbms_pipe.send_message(?, nvl(?, dbms_pipe.maxwait), nvl(?, 8192)); end;", pipename, timeout,
				maxpipesize);
	}

	/**
	 * 0 on success, also when the pipe already exists and belongs to the caller.
	 */
	public static Number create_pipe(Varchar2 pipename, Number maxpipesize, Boolean p_private) {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare(
				"begin ? := dbms_pipe.create_pipe(?, nvl(?, 8192), nvl((? = '1'), true)); end;")) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, pipename);
			Statement.set(cs, 3, maxpipesize);
			Statement.set(cs, 4, p_private);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.create_pipe", e);
		}
		return result;
	}

	private static void pack(String sql, Varchar2 item) {
		try (CallableStatement cs = OracleCall.prepare(sql)) {
			Statement.set(cs, 1, item);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_pipe.pack_message", e);
		}
	}

	/**
	 * Runs a block whose first placeholder is the numeric result, then the pipe name, then the
	 * numbers in order.
	 */
	private static Number number(String call, String sql, Varchar2 pipename, Number... args) {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare(sql)) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, pipename);
			for (int i = 0; i < args.length; i++) {
				Statement.set(cs, i + 3, args[i]);
			}
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error(call, e);
		}
		return result;
	}
}
