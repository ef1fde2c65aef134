/*
 * Holds the data sources and settings for one database unit, which DbiDatabaseFactory writes
 * directly into the package-private fields. Connections come from the connection factory when one
 * is set, otherwise straight from the service data source. Whether the database contains core1 is
 * probed once and then cached.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.postgre.runtime.util.DatabaseUtils;

public class DbiDatabase implements Database {
    DataSource admDS;
    DataSource srvDS;
    boolean readOnly;
    boolean core1UsageOff;
    /**
     * These defaults remain when the adm element gives no parsable wait-init-count or
     * wait-init-time.
     */
    int waitInitCount = 1;
    int waitInitTime = 0;
    ConnectionFactory cf;
    /**
     * Null until hasCore1Inside is first called; after that the answer stays fixed for the life of
     * the object.
     */
    private Boolean hasCore1Inside;

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return cf == null ? srvDS.getConnection() : cf.getConnection(this);
    }

    public DataSource getAdmDataSource() {
        return admDS;
    }

    public DataSource getSrvDataSource() {
        return srvDS;
    }

    public int getWaitInitTime() {
        return waitInitTime;
    }

    public int getWaitInitCount() {
        return waitInitCount;
    }

    /**
     * With core1UsageOff set, answers false without touching the database. Otherwise it opens one
     * service connection and asks DatabaseUtils. An SQLException becomes RuntimeException and
     * leaves the value uncached, so the next call tries again.
     */
    public boolean hasCore1Inside() {
        if (hasCore1Inside == null) {
            if (core1UsageOff) {
                hasCore1Inside = false;

            } else {
                try (Connection cn = this.srvDS.getConnection()) {
                    hasCore1Inside = DatabaseUtils.isCoreDb(cn);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return hasCore1Inside;
    }

}
