/*
 * Forwards two dbms_transaction subprograms to the database through OracleCall.prepare, rethrowing
 * any SQLException via OracleCall.error under the subprogram's name.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code dbms_transaction} package for the transaction of the current operation's
 * connection.
 */
public class ora_dbms_transaction extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static void read_only() {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_transaction.read_only; end;")) {
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_transaction.read_only", e);
		}
	}

	/**
	 * NULL when no transaction is active and create_transaction is not TRUE.
	 */
	public static Varchar2 local_transaction_id(Boolean create_transaction) {
		Varchar2 result = Null.toVarchar2();
		// Out bind 1 is registered before execute and read back after it; the flag is bound at 2
		// and compared with '1' to give the BOOLEAN the function takes, so any value other than
		// '1' means FALSE and a NULL flag reaches the function as NULL.
		try (CallableStatement cs = OracleCall.prepare("begin ? := dbms_transaction.local_transaction_id((? = '1')); end;")) {
			Statement.register(cs, 1, Varchar2.class);
			Statement.set(cs, 2, create_transaction);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_transaction.local_transaction_id", e);
		}
		return result;
	}
}
