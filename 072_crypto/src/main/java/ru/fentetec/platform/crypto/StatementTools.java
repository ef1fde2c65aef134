/*
 * Lazily opens one connection through the default JDBC URL, which in Oracle server-side Java means
 * the current database session, and reuses it for every statement this instance prepares. The
 * close helpers accept null and swallow SQLException, so cleanup cannot mask an earlier error.
 */
package ru.fentetec.platform.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class StatementTools {
    /**
     * Opened on the first prepare call and kept for the life of the instance; close(Connection)
     * does not clear this field.
     */
    private Connection connection;

    public PreparedStatement prepareStatement(String sqlText) throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:default:connection:");
        }
        return connection.prepareStatement(sqlText);
    }

    public CallableStatement prepareCall(String sqlText) throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:default:connection:");
        }
        return connection.prepareCall(sqlText);
    }

    public void close(Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (SQLException e) {
            // do nothing
        }
    }

    public void close(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        } catch (SQLException e) {
            // do nothing
        }
    }

    /**
     * Acts on the connection passed in, not the field, and skips one that is already closed.
     */
    public void close(Connection connectionToClose) {
        if (connectionToClose == null) {
            return;
        }
        try {
            if (! connectionToClose.isClosed()) {
                connectionToClose.close();
            }
        } catch (SQLException e) {
            // do nothing
        }
    }
}
