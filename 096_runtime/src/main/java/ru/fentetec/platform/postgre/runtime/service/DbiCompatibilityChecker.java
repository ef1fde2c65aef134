/*
 * Static checks, built on JDBC isWrapperFor, that tell whether a class's current connection, a
 * prepared statement or a result set wraps the PostgreSQL driver's own implementation. Each
 * SQLException raised during a check is rethrown unchecked as CoreRuntimeException.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;
import org.postgresql.jdbc.PgResultSet;
import org.postgresql.jdbc.PgStatement;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.dao.datasource.FlyingConnection;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class DbiCompatibilityChecker {
    /**
     * Looks up the DAO registered for classId and tests the connection it currently holds.
     */
    public static boolean check(final String classId) {
        BusinessDAO dao = DataSourceService.getClassDAO(classId);
        try {
            Connection cn = dao.getCurrentConnection();
            // Only a connection that wraps the PostgreSQL driver connection counts as compatible.
            return cn.isWrapperFor(BaseConnection.class);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    public static boolean check(final PreparedStatement ps) {
        try {
            return ps.isWrapperFor(PgStatement.class);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    public static boolean check(final ResultSet rs) {
        try {
            return rs.isWrapperFor(PgResultSet.class);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }
}
