/*
 * Oracle data source whose connections arrive ready for use: getConnection opens a session,
 * switches it to the owner schema, enables the role named owner plus "_" plus role, runs the
 * executor NLS setup, and registers module and client info before opening an executor lock. Owner
 * and role sit in static fields, so every instance shares them, and setOwner must be called before
 * the first connection is opened.
 */
package ru.fentetec.platform.pjadmin.connection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleDataSource;

public class PreparedOracleDataSource extends OracleDataSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored upper-cased by setOwner and used both as the schema name and as the prefix of the
	 * role name.
	 */
	private static String owner;
	private static StandaloneConnection.Role role = StandaloneConnection.Role.ADMIN;

	public PreparedOracleDataSource() throws SQLException {
		super();
	}

	public static void setOwner(String schemaOwner) {
		owner = schemaOwner.toUpperCase();
	}

	public static void setRole(StandaloneConnection.Role role) {
		PreparedOracleDataSource.role = role;
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		Connection conn = super.getConnection(username, password);

		// Example: owner SCOTT with role ADMIN gives SCOTT_ADMIN, which serves as both the role
		// name and its password.
		String roleValue = owner + "_" + role.name();
		execute(conn, "alter session set current_schema = " + owner);
		execute(conn, "set role " + roleValue + " identified by " + roleValue);
		execute(conn, "begin executor.setnlsparameters(1 = 1); end;");
		execute(conn,
				"declare\r\n" + "  unique_session_id varchar2(64);\r\n" + "  res varchar2(64);\r\n" + "begin\r\n"
						+ "  unique_session_id := dbms_session.unique_session_id;\r\n"
						+ "  dbms_application_info.set_module('CFT Platform PjAdmin2.0', null);\r\n"
						+ "  dbms_application_info.set_client_info(unique_session_id);\r\n"
						+ "  res := executor.lock_open(null, nvl(executor.get_system_id, unique_session_id));\r\n"
						+ "end;");
		return conn;
	}

	/**
	 * Runs one statement and closes it; any SQLException reaches getConnection, which then returns
	 * no connection.
	 */
	private void execute(Connection conn, String querystring) throws SQLException {
		try (PreparedStatement st = conn.prepareStatement(querystring)) {
			st.execute();
		}
	}
}
