/*
 * Holds one process-wide database connection for the admin tool: get() lazily creates the single
 * instance, init copies server, owner, user and password from the arguments, and createConnection
 * builds a UCP pool whose factory is PreparedOracleDataSource, so the connection it keeps already
 * has schema, role, NLS and lock set up. prepareConnection repeats the schema, NLS and lock steps
 * on that connection and records the session id. closeConnection closes the executor lock before
 * closing the connection. init must run before createConnection, since the owner and credentials
 * come from it.
 */
package ru.fentetec.platform.pjadmin.connection;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Arguments;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.dao.ExecutorDao;
import ru.fentetec.platform.pjadmin.exceptions.ConnectionException;
import ru.fentetec.platform.pjadmin.internal.LibDBVersion;
import ru.fentetec.platform.pjadmin.utils.Pick;

public class StandaloneConnection {

	private static final String APP_NAME = "CFT Platform PjAdmin";

	/**
	 * Created on the first get() call and reused afterwards.
	 */
	private static StandaloneConnection instance;

	private String server;
	private String owner;
	private String username;
	private String pass;

	private Connection connection;
	private String uniqueSessionId;

	public String getServer() {
		return server;
	}

	public void init(Arguments arguments) throws IOException {
		this.server = arguments.getServer();
		this.owner = arguments.getOwner();
		this.username = arguments.getUsername();
		// An explicit password takes precedence over the password file.
		this.pass = getPassword(arguments.getPass(), arguments.getPassfile());
	}

	public static StandaloneConnection get() {
		if (instance == null) {
			instance = new StandaloneConnection();
		}
		return instance;
	}

	public Connection getConnection() {
		return connection;
	}

	public void closeConnection() {
		if (connection == null) {
			return;
		}
		try {
			// The executor lock is released through the still-open connection before it is closed;
			// if either step throws, the field keeps the old reference.
			disconnect();
			connection.close();
			connection = null;
		} catch (SQLException e) {
			Log.get().write(e);
		}
	}

	public void createConnection() throws ConnectionException {
		// The server value is resolved into a thin JDBC URL, and this path always connects with
		// the ADMIN role.
		String uri = TNSPreferences.get().buildConnectionURLTnsName(server);
		createConnection(uri, Role.ADMIN);
	}

	public void createConnection(String uri, Role role) throws ConnectionException {
		// The pool creates PreparedOracleDataSource by class name and cannot hand it values, so
		// owner and role are passed through its static fields before any connection is requested.
		PreparedOracleDataSource.setOwner(owner);
		PreparedOracleDataSource.setRole(role);
		PoolDataSource pds = PoolDataSourceFactory.getPoolDataSource();
		try {
			pds.setConnectionFactoryClassName(PreparedOracleDataSource.class.getName());
			pds.setUser(username);
			pds.setPassword(pass);
			pds.setURL(uri);
			pds.setMaxPoolSize(10);
			// Only one connection is taken from the pool and kept. Any failure, including runtime
			// errors, is logged and rethrown as ConnectionException, which leaves the previous
			// connection field unchanged.
			this.connection = pds.getConnection();
		} catch (Throwable e) {
			Log.get().write("Error get connection.", e, Level.ERROR);
			throw new ConnectionException("Error get connection.");
		}

	}

	public String getOwner() {
		return owner;
	}

	public boolean isOwner() {
		// Returns true when the login user is the schema owner, compared ignoring case, and false
		// when no owner is set.
		return (owner != null) && owner.equalsIgnoreCase(username);
	}

	public String getUniqueSessionId() {
		return uniqueSessionId;
	}

	private String getPassword(String pass, String passfile) throws IOException {
		// A non-empty pass is returned as is. Otherwise the password file is read, and with
		// neither value the password is the empty string. A read error is logged and rethrown.
		if ((pass == null) || pass.isEmpty()) {
			if ((passfile == null) || passfile.isEmpty()) {
				return "";
			} else {
				try {
					return readPasswordFile(passfile);
				} catch (IOException e) {
					Log.get().write("Ошибка чтения файла пароля пользователя", e, Level.ERROR);
					throw e;
				}
			}
		} else {
			return pass;
		}
	}

	private String readPasswordFile(String passfile) throws IOException {
		// The whole file, less one trailing line break, becomes the password. It is decoded with
		// the platform default charset.
		return new String(Files.readAllBytes(Paths.get(passfile)), Charset.defaultCharset())
				.replaceFirst("\\r?\\n$", "");
	}

	public void writeToLog() {
		Log.get().write('-', 30);
		Log.get().write(String.format("Схема: %s", server));
		Log.get().write(String.format("Владелец: %s", owner));
		Log.get().write(String.format("Пользователь: %s", username));
		Log.get().write('-', 30);
		Log.get().write(String.format("Версия ТЯ: %s", Pick.getCoreVersion()));
	}

	private void disconnect() {
		if (this.connection != null) {
			new ExecutorDao(this.connection).lockClose(true);
		}
	}

	/**
	 * Requires createConnection first. The steps run in order, and on an SQLException the steps
	 * already done stay applied; the error is logged and reported as false.
	 */
	public boolean prepareConnection() {
		try {
			setSchema();
			setNlsParameters();
			lockOpen();
			return true;
		} catch (SQLException e) {
			Log.get().write(e.getMessage(), e, Level.ERROR);
			return false;
		}
	}

	private void setSchema() throws SQLException {
		String sql = "alter session set current_schema = " + owner;
		try (PreparedStatement statement = this.connection.prepareStatement(sql)) {
			statement.executeUpdate();
		}
	}

	private void setNlsParameters() throws SQLException {
		// When LibDBVersion reports bVer66_0_1, the procedure is called with the argument 1 = 0;
		// otherwise it is called with no arguments.
		String sql = LibDBVersion.get().bVer66_0_1 ? "begin Executor.SetNlsParameters(1 = 0); end;"
				: "begin Executor.SetNlsParameters; end;";
		try (PreparedStatement statement = this.connection.prepareCall(sql)) {
			statement.executeUpdate();
		}
	}

	/**
	 * Out parameter 1 receives the result of executor.lock_open and parameter 2 receives the
	 * session id, which is kept for getUniqueSessionId. The module is reported as APP_NAME.
	 */
	private Integer lockOpen() throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append("declare\n");
		sql.append("\tunique_session_id varchar2(64);\n");
		sql.append("begin\n");
		sql.append("\tunique_session_id := dbms_session.unique_session_id;\n");
		sql.append("\tdbms_application_info.set_module('").append(APP_NAME).append("', null);\n");
		sql.append("\tdbms_application_info.set_client_info(unique_session_id);\n");
		sql.append("\t? := executor.lock_open(null, nvl(executor.get_system_id, unique_session_id));\n");
		sql.append("\t? := unique_session_id;\n");
		sql.append("end;");
		try (CallableStatement statement = this.connection.prepareCall(sql.toString())) {
			statement.registerOutParameter(1, Types.INTEGER);
			statement.registerOutParameter(2, Types.VARCHAR);
			statement.executeUpdate();
			int result = statement.getInt(1);
			this.uniqueSessionId = statement.getString(2);
			return result;
		}
	}

	/**
	 * The role name becomes the suffix of the database role, for example OWNER_ADMIN or
	 * OWNER_UADMIN.
	 */
	public enum Role {
		ADMIN, UADMIN;
	}

}
