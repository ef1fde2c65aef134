package ru.fentetec.platform.core.container.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * JDBC helpers: schema placeholders in SQL text, quiet closing in finally blocks and reading of
 * special columns.
 */
public class JDBCUtil {

    private static final ILogger LOGGER = Logger.getLogger(JDBCUtil.class);

    /**
     * Placeholder of the schema name in SQL text: "$$$.table", but also "$$$_OPTIONS" (a context
     * namespace) and "owner = '$$$'".
     */
    public static final String OWNER_PLACEHOLDER = "$$$";

    /**
     * Lowest PLP2JAVA compiler version of the database that is supported.
     */
    private static final String MIN_VER_PLP2JAVA_SUPPORTED = "7.6";

    /**
     * Oracle errors that mean the connection or its session is gone: not connected (1012),
     * session killed (28), end-of-file on channel (3113), not connected to Oracle (3114),
     * connection lost contact (3135), IO error (17002), closed connection (17008), no more data
     * to read (17410).
     */
    private static final int[] CONNECTION_INVALID_ERROR_CODES = {28, 1012, 3113, 3114, 3135, 17002, 17008, 17410};

    /**
     * Replaces every "$$$" with the owner schema from the container settings (db.owner), e.g.
     * "select * from $$$.users" becomes "select * from IBS.users" and "SYS_CONTEXT('$$$_USER', ..)"
     * becomes "SYS_CONTEXT('IBS_USER', ..)". Null stays null.
     */
    public static String replaceOwner(String sql) {
        return replaceSchema(sql, GlobalSettings.get().getDbOwnerName());
    }

    /**
     * Replaces every "$$$" with the auditor schema from the container settings (db.auditor).
     */
    public static String replaceAuditor(String sql) {
        return replaceSchema(sql, GlobalSettings.get().getDbAuditorName());
    }

    private static String replaceSchema(String sql, String schema) {
        if (sql == null) {
            return null;
        }
        return sql.replace(OWNER_PLACEHOLDER, schema);
    }

    /**
     * Quotes a table or view name for SQL text, so names with '#' or '$' (e.g. Z#ACCOUNT) can be
     * used as they are stored. A name already in double quotes is returned unchanged.
     */
    public static String escapeSqlObjectName(String name) {
        if (name == null) {
            return null;
        }
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
            return name;
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Checks that the PLP2JAVA compiler version of the database (plp2java.get_version) is not
     * below the supported minimum. A database that reports no version passes.
     */
    public static void checkSupportVersionPlp2Java(Connection connection) throws Exception {
        String version = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement("select plp2java.get_version from dual");
            rs = ps.executeQuery();
            if (rs.next()) {
                version = rs.getString(1);
            }
        } finally {
            closeQuietly(rs);
            closeQuietly(ps);
        }
        if (version != null && !version.isEmpty() && new Version(version).lt(MIN_VER_PLP2JAVA_SUPPORTED)) {
            throw new Exception(String.format("Database PLP2JAVA version %s is not supported. Minimal version - %s",
                    version, MIN_VER_PLP2JAVA_SUPPORTED));
        }
    }

    /**
     * True when the error means the connection can no longer be used: an SQLState of class 08
     * (connection exception) or one of the Oracle connection errors.
     */
    public static boolean isConnectionInvalidException(SQLException e) {
        if (e == null) {
            return false;
        }
        String state = e.getSQLState();
        if (state != null && state.startsWith("08")) {
            return true;
        }
        for (int code : CONNECTION_INVALID_ERROR_CODES) {
            if (e.getErrorCode() == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * The column as Integer, null for SQL NULL.
     */
    public static Integer getIntegerOrNull(ResultSet rs, String columnName) throws SQLException {
        int value = rs.getInt(columnName);
        return rs.wasNull() ? null : Integer.valueOf(value);
    }

    /**
     * Reads a LONG RAW (or other binary) column through its stream; null for SQL NULL.
     */
    public static byte[] readLongRawField(ResultSet rs, String columnName) throws SQLException {
        InputStream in = rs.getBinaryStream(columnName);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new SQLException("Unable to read column " + columnName, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Commits; a failure is logged only.
     */
    public static void commitQuietly(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.commit();
        } catch (SQLException e) {
            LOGGER.error("Commit error: " + e.getMessage(), e);
        }
    }

    /**
     * Kills the connection (ConnectionService.killConnection); a failure is logged only.
     */
    public static void killConnectionQuietly(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            ConnectionService.killConnection(connection);
        } catch (RuntimeException e) {
            LOGGER.error("Kill connection error: " + e.getMessage(), e);
        }
    }

    /**
     * Closes the connection, if any. For finally blocks: a failure to close is dropped.
     */
    public static void closeQuietly(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            // nothing to do
        }
    }

    public static void closeQuietly(Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (SQLException e) {
            // nothing to do
        }
    }

    public static void closeQuietly(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        } catch (SQLException e) {
            // nothing to do
        }
    }
}
