/*
 * Reads the database's current time with a single-row Oracle query over the shared standalone
 * connection. It also provides the static debug helpers that every DAO in this package calls
 * around its statements: debugBeginSqlQuery before execution and debugEndSqlQuery in a finally
 * block, both logging at the DEBUG_DB level.
 */
package ru.fentetec.platform.pjadmin.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;

/**
 * Класс запросов к БД для получения текущего времени
 */
public class CoreDao {

    private static final String SYSDATE = "select sysdate from dual";

    /**
     * Taken once from the StandaloneConnection singleton at construction and never closed by this
     * class.
     */
    private Connection connection;

    public CoreDao() {
        connection = StandaloneConnection.get().getConnection();
    }

    /**
     * Получить системное время БД
     * @return Текущее время БД
     */
    public Date getSysDate() {
        debugBeginSqlQuery(SYSDATE);
        // Stays null if the query fails, so callers must handle a null time.
        Date dbTime = null;

        try (CallableStatement callableStatement = connection.prepareCall(SYSDATE);
             ResultSet rs = callableStatement.executeQuery()) {
            // Reads every row and keeps the last one; dual yields a single row, so this is that
            // row's value.
            while (rs.next()) {
                dbTime = rs.getDate(1);
            }
        } catch (SQLException ignore) {
            Log.get().write(ignore);
        } finally {
            debugEndSqlQuery();
        }

        return dbTime;
    }

    /* Debug functions  */

    public static void debugBeginSqlQuery(String query, Parameter... parameter) {
        Log.get().write("Begin sql query", LogLevel.DEBUG_DB);
        // A call with no parameters passes an empty array, so this check only matters for an
        // explicit null.
        if (parameter != null) {
            for (int i = 0; i < parameter.length; i++) {
                Log.get().write(parameter[i].toString(), LogLevel.DEBUG_DB);
            }
        }
        Log.get().write("QUERY: " + query, LogLevel.DEBUG_DB);
    }

    public static void debugEndSqlQuery(Parameter... parameter) {
        if (parameter != null) {
            for (int i = 0; i < parameter.length; i++) {
                Log.get().write(parameter[i].toString(), LogLevel.DEBUG_DB);
            }
        }
        Log.get().write("End sql query", LogLevel.DEBUG_DB);
    }

}
