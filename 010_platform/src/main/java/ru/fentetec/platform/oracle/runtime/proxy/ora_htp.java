package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims {@code htp.print}: the text goes to the HTP buffer of the database session. Each value is
 * put in a typed variable first, so the overload for its type is the one called.
 */
public class ora_htp extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static void print(Varchar2 cbuf) {
		try (CallableStatement cs = OracleCall.prepare("declare v varchar2(32767) := ?; begin htp.print(v); end;")) {
			Statement.set(cs, 1, cbuf);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("htp.print", e);
		}
	}

	public static void print(Date dbuf) {
		try (CallableStatement cs = OracleCall.prepare("declare v date := ?; begin htp.print(v); end;")) {
			Statement.set(cs, 1, dbuf);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("htp.print", e);
		}
	}

	public static void print(Number nbuf) {
		try (CallableStatement cs = OracleCall.prepare("declare v number := ?; begin htp.print(v); end;")) {
			Statement.set(cs, 1, nbuf);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("htp.print", e);
		}
	}
}
