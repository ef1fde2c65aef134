/*
 * Tracks application user sessions as rows of the RTL_USERS table, always reached through the
 * database's administrative data source. The nested Provider builds the service only for a
 * PostgreSQL database whose admin connection wraps a driver BaseConnection, and takes that
 * connection's JDBC URL as the service id. open inserts a row under a hash-derived id, close
 * deletes it and then clears that session's locks, replicate points a row at the current host and
 * HTTP session, and clear closes every session of a host. replicate and clear do nothing unless
 * the migration service is enabled, and each write commits inside its own autonomous transaction.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.postgre.runtime.service.dao.PostgreSQLDatabase;

public class PostgreSessionService implements SessionService {
	private static final Logger LOGGER = Logger.getLogger(PostgreSessionService.class);
	private final PostgreSQLDatabase db;
	private final String id;
	
	public static class Provider implements SessionService.Provider {

		@Override
		public SessionService get(Database db) {
			// Returns null when the database is not a PostgreSQLDatabase, has no admin data
			// source, or its connection does not wrap BaseConnection, so callers must handle null;
			// any failure while connecting is rethrown as an unchecked RuntimeException.
			if (db instanceof PostgreSQLDatabase) {
				PostgreSQLDatabase postgreDb = (PostgreSQLDatabase)db;
				if (postgreDb.getAdmDataSource()!=null) {
					// This connection is opened only to read the id and is closed by
					// try-with-resources before the service is returned.
					try (Connection cn = postgreDb.getAdmDataSource().getConnection();) {
						if (cn.isWrapperFor(BaseConnection.class)) { 
							return new PostgreSessionService(postgreDb, PostgreSessionService.getId(cn));
						}
					} catch (Exception exc) {
						throw new RuntimeException(exc);
					}
				}
			}
			return null;
		}

	}
	
	/**
	 * Private, so instances come only from Provider.
	 */
	private PostgreSessionService(PostgreSQLDatabase db, String id) {
		super();
		this.db = db;
		this.id = id;
	}

	@Override
	public SessionInfo getSessionInfo(Integer sessionId) {
		// Returns null when no row has this ID, and throws TooManyRowsException when more than one
		// does.
		String sql = "select * from RTL_USERS where ID = ?";
		try (Connection cn = db.getAdmDataSource().getConnection(); 
				PreparedStatement ps = cn.prepareStatement(sql);) {
			ps.setInt(1, sessionId);
			
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			
			SessionInfo info = new SessionInfo();
			info.id = sessionId;
			info.sid = rs.getBigDecimal("SID");
			info.oraUser = rs.getString("ORA_USER");
			info.osUser = rs.getString("OS_USER");
			info.userName = rs.getString("USERNAME");
			info.info = rs.getString("INFO");
			info.instance = rs.getBigDecimal("INSTANCE");
			// sesId is the negated id as text, so session 42 gives "-42".
			info.sesId = String.valueOf(-sessionId);
			
			// A second row means the ID is not unique, which is reported instead of silently
			// taking the first row.
			if (rs.next()) {
				throw new TooManyRowsException();
			}
			
			return info;
			
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	@Override
	public String getId() {
		return this.id;
	}
	
	public Database getDatabase() {
		return this.db;
	}

	/**
	 * The user must not be null; the generated id is returned only after the row has been inserted
	 * and committed.
	 */
	public Integer open(User user, String httpSessionId, boolean retry, Properties properties) throws SessionLimitExceededException {
		if (user == null) 
			throw new NullPointerException("Unable to open user session (user is null)");
		Integer sessionId = createSessionId(httpSessionId);
		
		// Any failure inside the block, including the DataAccessException for zero inserted rows,
		// is caught below and wrapped again in a DataAccessException.
		TransactionContext.executeAutonomously(() -> {

			try {
				// SID and LOGONTIME are filled by the server: pg_backend_pid() gives the process
				// serving this connection and current_timestamp the transaction start time.
				String sql = "insert into RTL_USERS (ID, USERNAME, OS_USER, INFO, HOST_SID, HOST_NAME, SID, LOGONTIME) values (?, ?, ?, ?, ?, ?, pg_backend_pid(), current_timestamp)";
				try (Connection cn = db.getAdmDataSource().getConnection()) {
					try (PreparedStatement ps = cn.prepareStatement(sql);) {
						ps.setInt(1, sessionId);
						ps.setString(2, user.getUserName());
						ps.setString(3, user.getOsUser());
						ps.setString(4, user.getOsDomain() + "\\" + user.getOsUser());
						ps.setString(5, httpSessionId);
						ps.setString(6, ContainerBootstrap.getFullHostName());
						
						if (ps.executeUpdate() == 0) {
							throw new DataAccessException("Unable to open user session (can't register)");
						}
					}
					TransactionContext.get().commitTransaction();
				}
			} catch (Exception e) {
				throw new DataAccessException("Unable to open user session", e);
			}
		});
		return sessionId;
	}

	private Integer createSessionId(String httpSessionId) {
		// Host name, HTTP session id, wall-clock milliseconds and nanoTime are joined with spaces
		// and hashed, so the id can be any int, negative values included.
		String s = ContainerBootstrap.getFullHostName() + " " + httpSessionId + " "+ new Date().getTime() + " " + System.nanoTime();
		return s.hashCode();
	}

	/**
	 * A null id is rejected at once; a missing row makes the delete fail with DataAccessException.
	 */
	public void close(Integer sessionId) {
		if (sessionId == null) 
			throw new NullPointerException("Unable to close user session");
		
		TransactionContext.executeAutonomously(() -> {
			try {
				String sql = "delete from RTL_USERS where ID = ?";
				try (Connection cn = db.getAdmDataSource().getConnection()) {
					try (PreparedStatement ps = cn.prepareStatement(sql)) {
					
						ps.setInt(1, sessionId);
						if (ps.executeUpdate() == 0) {
							throw new DataAccessException("Unable to close user session (not exists)");
						}
					}
					TransactionContext.get().commitTransaction();
				}
			} catch (Exception e) {
				throw new DataAccessException("Unable to close user session", e);
			}
		});
		// Runs only after the delete has committed, because an exception from the block above
		// skips this line and leaves the locks in place.
		LockManager.getService(db).clearAllLocks(sessionId);
	}

	@Override
	public boolean checkSessionExists(Integer sessionId) {
		// True when at least one row has this ID; any failure is wrapped in DataAccessException.
		String sql = "select 1 from RTL_USERS where ID = ?";
		try (Connection cn = db.getAdmDataSource().getConnection(); 
				PreparedStatement ps = cn.prepareStatement(sql);) {
			ps.setInt(1, sessionId);
			
			ResultSet rs = ps.executeQuery();
			return rs.next();
		} catch (Exception e) {
			throw new DataAccessException("Unable to check user session", e);
		}
	}

	/**
	 * Rebinds an existing row to this host and the given HTTP session; a missing row raises
	 * BadSessionException, which the catch below wraps in DataAccessException.
	 */
	public void replicate(Integer sessionId, String httpSessionId) {
		if (!GlobalSettings.get().getEnableMigrationService()) {
			return;
		}
		TransactionContext.executeAutonomously(() -> {
			try {
				String sql = "update RTL_USERS set HOST_SID = ?, HOST_NAME = ? where ID = ?";
				try (Connection cn = db.getAdmDataSource().getConnection()) {
					try (PreparedStatement ps = cn.prepareStatement(sql);) {
						ps.setString(1, httpSessionId);
						ps.setString(2, ContainerBootstrap.getFullHostName());
						ps.setInt(3, sessionId);
						
						if (ps.executeUpdate() == 0) {
							throw new BadSessionException("NO_SUCH_SESSION");
						}
					}
					TransactionContext.get().commitTransaction();
				}
			} catch (Exception e) {
				throw new DataAccessException("Unable to close user session", e);
			}
		});
	}

	/**
	 * Failures are logged rather than thrown, so the caller gets whatever ids were read before the
	 * error, possibly an empty set.
	 */
	public Set<Integer> getAllSessionIds(String hostName) {
		Set<Integer> result = new HashSet<>();
		String sql = "select ID from RTL_USERS where HOST_NAME = ?";
		try (Connection cn = db.getAdmDataSource().getConnection();
				PreparedStatement ps = cn.prepareStatement(sql);) {
			ps.setString(1, hostName);
			
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				result.add(rs.getInt("ID"));
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
		return result;
	}

	public void clear(String hostName) {
		if (!GlobalSettings.get().getEnableMigrationService()) {
			return;
		}
		// close throws on the first failure, which stops the loop and leaves later sessions of the
		// host open.
		for (Integer id: getAllSessionIds(hostName)) {
			close(id);
		}
	}
	
	/**
	 * The id is the JDBC URL of the admin connection, so services built for the same URL share an
	 * id.
	 */
	private static String getId(Connection conn) throws SQLException {
		return conn.getMetaData().getURL();
	}

}
