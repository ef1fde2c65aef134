/*
 * Decides whether JDBC objects come from the PostgreSQL driver by asking isWrapperFor about the
 * driver's connection, statement or result-set class. Each overload turns a SQLException into
 * CoreRuntimeException, so a failed check reaches callers as an unchecked exception and not as
 * false.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;
import org.postgresql.jdbc.PgResultSet;
import org.postgresql.jdbc.PgStatement;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

//Проверка совместимости базы данных и сервера приложений
public class CompatibilityChecker{

    /**
     * Looks up the DAO for the class id and tests its current connection. The trigger and instance
     * services use this overload as their test.
     */
    public static boolean check(String classId){
        BusinessDAO dao = DataSourceService.getClassDAO(classId);
        try {
            return dao.getCurrentConnection().isWrapperFor(BaseConnection.class);
        } catch(SQLException e){
            throw new CoreRuntimeException(e);
        }
    }

    public static boolean check(PreparedStatement ps){
        try {
            return ps.isWrapperFor(PgStatement.class);
        } catch (SQLException e){
            throw new CoreRuntimeException(e);
        }
    }

    public static boolean check(ResultSet rs){
        try {
            return rs.isWrapperFor(PgResultSet.class);
        } catch (SQLException e){
            throw new CoreRuntimeException(e);
        }
    }
}
