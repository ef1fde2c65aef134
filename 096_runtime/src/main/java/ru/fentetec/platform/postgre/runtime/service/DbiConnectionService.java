/*
 * Acts both as the provider and as the service for initializable connections on a DbiDatabase. An
 * instance made by the public constructor is the provider. Its get method opens one connection
 * from the service data source, records its URL as the service id, and returns a service bound to
 * that database. For any other Database type it returns null. A bound service hands out new
 * connections, wrapped by the driver they come from: PostgreSQL first, then core1 when the
 * database reports it, otherwise Oracle.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnection;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnectionService;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.postgre.runtime.service.oracle.CoreConnection;
import ru.fentetec.platform.postgre.runtime.service.oracle.OraConnection;
import ru.fentetec.platform.postgre.runtime.service.postgre.PgConnection;

public class DbiConnectionService implements InitializableConnectionService.Provider, InitializableConnectionService {
    /**
     * Both fields are null in an instance made by the public constructor; only instances returned
     * by get have them set.
     */
    private DbiDatabase db;
    private String id;

    public DbiConnectionService() {
    }

    private DbiConnectionService(final DbiDatabase db, final String id) {
        this.db = db;
        this.id = id;
    }

    @Override
    public InitializableConnectionService get(Database db) {
        if (db instanceof DbiDatabase) {
            DbiDatabase dbiDB = (DbiDatabase) db;
            // The probe connection is closed as soon as its URL is read. Any failure is rethrown
            // as RuntimeException.
            try (Connection cn = dbiDB.getSrvDataSource().getConnection()) {
                return new DbiConnectionService(dbiDB, getId(cn));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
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
        // The PostgreSQL check comes first, so hasCore1Inside, which may open its own probe
        // connection, is consulted only for other drivers.
        Connection cn = db.getSrvDataSource().getConnection();
        if (cn.isWrapperFor(BaseConnection.class)) {
            return new PgConnection(cn);
        }
        if (db.hasCore1Inside()) {
            return new CoreConnection(cn);
        }
        return new OraConnection(cn);
    }

    /**
     * The JDBC URL serves as the service id, so databases reached through the same URL get equal
     * ids.
     */
    private static String getId(final Connection conn) throws SQLException {
        return conn.getMetaData().getURL();
    }
}
