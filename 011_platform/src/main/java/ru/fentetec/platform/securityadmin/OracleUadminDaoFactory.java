/*
 * Supplies the Oracle implementation of the security-administration DAO for connections that wrap
 * an Oracle JDBC connection.
 */
package ru.fentetec.platform.securityadmin;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.dao.OracleUadmDao;

public class OracleUadminDaoFactory implements IUadmDao.UadminDaoFactory {
    private static final ILogger logger = Logger.getLogger(OracleUadminDaoFactory.class);
    private IUadmDao uadmDao;

    @Override
    public boolean test(Connection connection) {
        try {
            return connection.isWrapperFor(OracleConnection.class);
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public IUadmDao get() {
        // The DAO is created on the first call and cached, so later calls return the same
        // instance.
        if (uadmDao == null) {
            uadmDao = new OracleUadmDao();
        }
        return uadmDao;
    }
}
