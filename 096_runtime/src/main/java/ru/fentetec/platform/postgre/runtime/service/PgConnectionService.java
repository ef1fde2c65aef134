/*
 * Supplies session-initializing connections for PostgreSQL databases. The instance made by the
 * public constructor acts as a provider. Its get method accepts only a PgDatabase, opens one
 * server connection just to read its URL as the service id, and returns a configured service
 * instance. That instance hands out PgConnection wrappers over new server connections. Their init
 * and finit methods call the init_session and finit_session database procedures, and the wait-init
 * count and time are read from the PgDatabase.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.AppSrv;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnection;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnectionService;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Сервис для работы с соединением.
 */
public class PgConnectionService implements InitializableConnectionService.Provider, InitializableConnectionService {
    private static final ILogger LOGGER = Logger.getLogger(PgConnectionService.class);


    /**
     * Wraps a server connection so that session setup and teardown run as procedure calls on that
     * same wrapped connection.
     */
    private static class PgConnection extends AbstractConnectionWrapper implements InitializableConnection {

        protected PgConnection(Connection inner) {
            super(inner, new Class[] { InitializableConnection.class });
        }

        @Override
        public InitSessionLevel init(AppAdm adm, AppSrv srv, InitSessionLevel wantedLevel) {
            CallableStatement cs = null;
            try {
                // Binds the session id as text and then the user name. Any SQLException is logged
                // at debug level and rethrown as DataAccessException, and the statement is closed
                // quietly in every case.
                cs = prepareCall("{call init_session(?, ?)}");
                cs.setString(1, adm.getSessionId().toString());
                cs.setString(2, adm.getUser().getUserName());
                cs.execute();
            } catch (SQLException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("initSession error: " + e.getMessage());
                }
                throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
            } finally {
                JDBCUtil.closeQuietly(cs);
            }
            // The requested level is returned unchanged, so a successful call reports that the
            // wanted level was reached.
            return wantedLevel;
        }

        @Override
        public void finit(InitSessionLevel currentLevel, boolean temporarily) {
            CallableStatement cs = null;
            try {
                cs = prepareCall("{call finit_session()}");
                cs.execute();
            } catch (SQLException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("finitSession error: " + e.getMessage());
                }
                throw new DataAccessException("finitSession error: " + e.getMessage(), e);
            } finally {
                JDBCUtil.closeQuietly(cs);
            }

        }
    }

    //
    // Factory
    //
    public PgConnectionService() {
    }

    //
    // Service
    //
    private PgDatabase db;

    /**
     * Holds the JDBC URL of the server data source, read once in get.
     */
    private String id;

    /**
     * Only get uses this constructor. The provider instance built by the public constructor keeps
     * db and id null.
     */
    private PgConnectionService(PgDatabase db, String id) {
        super();
        this.db = db;
        this.id = id;
    }

    @Override
    public InitializableConnectionService get(Database db) {
        // For a PgDatabase, borrows one server connection only to read its URL and closes it in
        // finally. Any failure, including a checked SQLException, is rethrown as RuntimeException.
        // Other Database types yield null.
        if (db instanceof PgDatabase) {
            PgDatabase pgDB = (PgDatabase) db;
            Connection cn = null;
            try {
                cn = pgDB.getSrvDataSource().getConnection();
                return new PgConnectionService(pgDB, getId(cn));
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                JDBCUtil.closeQuietly(cn);
            }
        } else {
            return null;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getWaitInitCount() {
        return db.getWaitInitCount();
    }

    @Override
    public int getWaitInitTime() {
        return db.getWaitInitTime();
    }

    @Override
    public InitializableConnection getConnection() throws SQLException {
        // Each call opens a fresh server connection, and the caller owns the returned wrapper.
        return new PgConnection(db.getSrvDataSource().getConnection());
    }

    /**
     * The URL from the connection metadata serves as the id, so two PgDatabase objects pointing at
     * the same URL get equal ids.
     */
    private static String getId(Connection conn) throws SQLException {
        return conn.getMetaData().getURL();
    }

}
