/*
 * Resolves a connection source for a Database and hands out connections bound to an AppAdm
 * session. Exactly one ServiceLoader-discovered provider must supply an
 * InitializableConnectionService for the database. Inside an operation context the resulting
 * AppSrv is cached per Database in the session; otherwise a fresh one is built on every call. A
 * session connection is first sought among those parked in the close-delay service under the
 * session id. Only when none is parked is a new one taken from the service, wrapped and
 * initialised to the level the current ConnectionService requires.
 */
package ru.fentetec.platform.core.container.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnectionService;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Connections container
 * 
 */
public class AppSrv {

	private static final ILogger LOGGER = Logger.getLogger(AppSrv.class);

	private static final Collection<InitializableConnectionService.Provider> connectionServiceProviders = new ArrayList<>();
	
	static {
		// Providers are loaded once, when the class loads. An empty list does not fail here;
		// instead every later create call fails with IllegalArgumentException.
		ServiceLoader.load(InitializableConnectionService.Provider.class).forEach(connectionServiceProviders::add); 
		if (connectionServiceProviders.isEmpty()) {
			LOGGER.warn("Connection service providers is empty!");
		}
	}
	
	private final InitializableConnectionService initializableConnectionService;

	private ConnectionCloseDelayService closeDelayService;
	
	private AppSrv(InitializableConnectionService svc) {
		if (svc == null) {
			throw new NullPointerException();
		}
		this.initializableConnectionService = svc;
		// The close-delay service is keyed by the service id, so every AppSrv whose service
		// reports the same id shares one holder thread and its parked connections.
		this.closeDelayService = new ConnectionCloseDelayService(svc.getId());
	}
	
	/**
	 * Returns AppSrv for the specified data source. Created if missing.
	 *
	 * @param db for which connection will be creating
	 * @return AppSrv for the specified data source
	 */
	public static AppSrv get(Database db) {
		if (!OperationContext.isEstablished()) {
			return create(db);
		}
		return SessionContext.get().getSrvServices().computeIfAbsent(db, AppSrv::create);
	}

	/**
	 * Every provider is asked, and a null answer means that provider does not serve this database.
	 * Zero answers raise IllegalArgumentException and two or more raise IllegalStateException, so
	 * the result is unambiguous.
	 */
	private static AppSrv create(Database db) {
		AppSrv result = null;
		for (InitializableConnectionService.Provider p : connectionServiceProviders) {
			InitializableConnectionService svc = p.get(db);
			if (svc == null) {
				continue;
			}
			if (result != null) {
				throw new IllegalStateException("More than one " + InitializableConnectionService.class.getSimpleName() + " found");
			} else {
				result = new AppSrv(svc);
			}
		}
		if (result == null) {
			throw new IllegalArgumentException("No one " + InitializableConnectionService.class.getSimpleName() + " found");
		}
		return result;
	}

	Connection getConnection(AppAdm adm) throws SQLException, BadSessionException {
		// A null session, or the AUTONOMOUS_WITHOUT_INITIALIZATION level, skips all session
		// handling and falls through to the raw service connection at the end.
		if (adm != null && ConnectionService.get().getRequiredInitializationLevel() != InitSessionLevel.AUTONOMOUS_WITHOUT_INITIALIZATION) {
			try {
				if (adm.isBad()) {
					throw new BadSessionException("Session isn't suitable for use");
				}

				ConnectionWrapper conn;
				try {
					// A connection parked for this session id is reused first; any failure while
					// taking it back, including transaction errors, is rethrown as SQLException.
					conn = closeDelayService.getConnection(adm.getSessionId());
				} catch (Exception e) {
					throw new SQLException(e);
				}
				// Null means nothing was parked, or the parked connection failed its liveness
				// check and was killed, so a fresh connection is opened and initialised.
				if (conn == null) {
					conn = getWrappedConnection(initializableConnectionService.getConnection(), adm);
				} else {
					if (conn.isClosed()) {
						throw new BadSessionException("Connection has been automatically closed.");
					} else if (ConnectionStatistics.isEnabled()) {
						ConnectionStatistics.get().incReuseCount();
					}
				}
				return conn;
			} catch (BadSessionException e) {
				// The session is closed before rethrowing so that ConnectionFactory can reopen it
				// and retry once.
				adm.closeQuietly();
				throw e;
			}
		}
		return initializableConnectionService.getConnection(); // without initialization
	}

	InitializableConnectionService getInitializableConnectionService() {
		return initializableConnectionService;
	}
	
	
	ConnectionCloseDelayService getConnectionCloseDelayService() {
		return closeDelayService;
	}
	
	/**
	 * Returns the count of connection initializations waiting for completion
	 * @return the count of waiting connection initializations
	 */
	public int getWaitInitCount() {
		return initializableConnectionService.getWaitInitCount();
	}

	/**
	 * Returns the longest waiting time of initialization completion
	 * @return the longest initialization completion waiting time
	 */
	public int getWaitInitTime() {
		return initializableConnectionService.getWaitInitTime();
	}
	
	private ConnectionWrapper getWrappedConnection(Connection conn, AppAdm adm) throws SQLException, BadSessionException {
		boolean kill = false;
		try {
			ConnectionWrapper cw = new ConnectionWrapper(conn, adm, this);
			// At WITHOUT_INITIALIZATION the bare wrapper is returned; any other level needs a
			// session id before init runs.
			if (ConnectionService.get().getRequiredInitializationLevel() != InitSessionLevel.WITHOUT_INITIALIZATION) {
				if (adm.getSessionId() == null) {
					throw new BadSessionException("Session identifier is null");
				}
				try {
					cw.init(ConnectionService.get().getRequiredInitializationLevel());
				} catch (RuntimeException e) {
					// The whole cause chain is scanned, so an invalid-connection SQLException
					// wrapped at any depth marks the physical connection for killing.
					for (Throwable t = e; t != null; t = t.getCause()) {
						if (t instanceof SQLException && JDBCUtil.isConnectionInvalidException((SQLException) t)) {
							kill = true;
						}
					}
					throw e;
				}
			}
			return cw;
		} catch (RuntimeException e) {
			LOGGER.error("Connection error: " + e.getMessage(), e);
			// A dead connection is killed and reported as a bad session so that callers can reopen
			// and retry. Otherwise the raw connection is closed and the original error propagates.
			if (kill) {
				ConnectionService.killConnection(conn);
				throw new BadSessionException(e.getMessage(), e);
			} else {
				conn.close();
				throw e;
			}
		}
	}
}
