/*
 * Forwards set_ev to dbms_system.set_ev in one anonymous block, binding its five arguments by
 * position in the order received and rethrowing any SQLException through OracleCall.error under
 * the call's name.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code dbms_system} package.
 */
public class ora_dbms_system extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	/**
	 * Sets event at level in the session sid/serial.
	 */
	public static void set_ev(Number si, Number se, Number ev, Number le, Varchar2 nm) {
		// si, se, ev, le and nm go to placeholders 1 to 5 unchanged; nothing is checked before the
		// database sees them.
		try (CallableStatement cs = OracleCall.prepare("begin dbms_system.set_ev(?, ?, ?, ?, ?); end;")) {
			Statement.set(cs, 1, si);
			Statement.set(cs, 2, se);
			Statement.set(cs, 3, ev);
			Statement.set(cs, 4, le);
			Statement.set(cs, 5, nm);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_system.set_ev", e);
		}
	}
}
