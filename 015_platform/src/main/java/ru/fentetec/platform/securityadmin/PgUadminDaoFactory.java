/*
 * Recognises connections from the PostgreSQL JDBC driver and hands out one lazily created UadmDao,
 * reused by every later get() call on this factory.
 */
package ru.fentetec.platform.securityadmin;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.dao.UadmDao;

public class PgUadminDaoFactory implements IUadmDao.UadminDaoFactory {
    private static final ILogger logger = Logger.getLogger(PgUadminDaoFactory.class);
    private IUadmDao uadmDao;

    @Override
    public boolean test(Connection connection) {
        try {
            // A connection that is, or wraps, a PostgreSQL BaseConnection matches; a driver error
            // is logged and counts as no match.
            return connection.isWrapperFor(BaseConnection.class);
        } catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
            return false;
        }
    }

    @Override
    public IUadmDao get() {
        if (uadmDao == null) {
            uadmDao = new UadmDao();
        }

        return uadmDao;
    }
}
