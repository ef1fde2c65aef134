/*
 * Reads the database's version and release strings from the inst_info package over the shared
 * standalone connection. Both methods run a one-placeholder block, read the VARCHAR OUT value and
 * log it in finally, letting any SQLException reach the caller.
 */
package ru.fentetec.platform.pjadmin.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;

/**
 *  Класс запросов к пакету inst_info БД
 */
public class InstInfoDao {

    private static final String GET_VERSION = "begin ?:= inst_info.get_version(); end;";
    /**
     * db_release is referenced without parentheses, whereas get_version is called with an empty
     * argument list.
     */
    private static final String DB_RELEASE = "begin ?:= inst_info.db_release; end;";

    private final Connection connection;

    public InstInfoDao() {
        connection = StandaloneConnection.get().getConnection();
    }

    /**
     * Метод получения версии БД
     *
     * @return версия
     *
     * @throws SQLException
     */
    public String getVersion() throws SQLException {
        CoreDao.debugBeginSqlQuery(GET_VERSION);

        // The empty string is never returned: on failure the exception propagates, and on success
        // getString replaces it, possibly with null.
        String result = "";
        try (CallableStatement cs = connection.prepareCall(GET_VERSION)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.execute();
            result = cs.getString(1);
        } finally {
            // String.valueOf logs a null result as the text null.
            CoreDao.debugEndSqlQuery(new Parameter(Type.OUT, 1, String.valueOf(result)));
        }

        return result;
    }

    /**
     * Метод получения релиза БД
     *
     * @return релиз
     *
     * @throws SQLException
     */
    public String getDBRelease() throws SQLException {
        CoreDao.debugBeginSqlQuery(DB_RELEASE);

        String result = "";
        try (CallableStatement cs = connection.prepareCall(DB_RELEASE)) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.execute();
            result = cs.getString(1);
        } finally {
            CoreDao.debugEndSqlQuery(new Parameter(Type.OUT, 1, String.valueOf(result)));
        }

        return result;
    }

}
