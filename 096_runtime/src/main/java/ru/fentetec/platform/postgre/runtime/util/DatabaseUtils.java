package ru.fentetec.platform.postgre.runtime.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;

/**
 * Общие утилиты для работы с БД
 *
 */
public  class DatabaseUtils {
    /**
     * Возвращает PID серверного процесса текущего соединения.
     *
     * @return строка с PID серверного процесса в текущем соединении.
     */
    public static String getBackendPID() throws SQLException {
        // Uses the connection bound to the current operation context; only the statement is closed
        // here, and the connection stays open for the caller.
        Connection cn = OperationContext.get().getCurrentConnection();
        PreparedStatement ps = null;

        try {
            ps = cn.prepareStatement("select pg_backend_pid()");
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getString(1);
        } finally {
            // Under JDBC, closing the statement also closes its result set, so rs is not closed
            // separately.
            JDBCUtil.closeQuietly(ps);
        }
    }

    /**
     * Возвращает DB-специфичный идентификатор сессии.
     *
     * @return строка с идентификатором сессии в текущем соединении.
     */
    public static String getSessionID() throws SQLException {
        Connection cn = OperationContext.get().getCurrentConnection();
        PreparedStatement ps = null;
        String select;
        try {
            // A PostgreSQL driver connection gets an id made of the backend start time in whole
            // epoch seconds, a dot, and the backend PID. Any other connection uses the sys_context
            // query against dual.
            if (cn.isWrapperFor(BaseConnection.class)) {
                select = "select extract(epoch from backend_start)::integer || '.' || pid from pg_stat_get_activity(pg_backend_pid())";
            } else {
                select = "select sys_context('USERENV', 'SESSIONID') from dual";
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            ps = cn.prepareStatement(select);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getString(1);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    /**
     * Проверяет, доступна ли в БД функция inst_info.get_version, служащая
     * признаком принадлежности БД к БД ядра.
     *
     * @param cn соединение с БД, в котором ведется работа
     * @return true - БД является БД ядра, false - нет
     * @throws SQLException
     */
    public static boolean isCoreDb(Connection cn) throws SQLException {
        // Any SQLException, such as a missing function or table, means the database is not the
        // core one. An empty result also gives false.
        try (PreparedStatement ps = cn.prepareCall("select inst_info.get_version from dual")) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return true;
            }
        } catch (SQLException e) {
            return false;
        }
        return false;
    }
}
