/*
 * Wraps one prepared statement at a time, with its result set, on a connection the caller owns;
 * the cursor never closes that connection. Use it in this order: prepare, the setters, open (or
 * openUpdate), then fetch and the getters, with close at the end. prepare may be called again to
 * reuse the cursor, because it closes the previous statement first. The numeric getters return
 * null for SQL NULL, and the setters turn a null argument into a typed setNull.
 */
package ru.fentetec.platform.securityadmin.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import ru.fentetec.platform.securityadmin.SecadminException;

/**
 * Одно подготовленное выражение и его результирующий набор на соединении вызывающего;
 * каждая SQLException передаётся дальше как SecadminException.
 */
public class SqlCursor {
    /**
     * Подготовленное выражение.
     */
    protected PreparedStatement ps;

    /**
     * Результирующий набор.
     */
    private ResultSet rs;

    private final Connection connection;

    /**
     * The connection is used only to prepare statements.
     */
    public SqlCursor(Connection connection) {
        this.connection = connection;
    }

    /** Подготавливает запрос. */
    public void prepare(String sql) throws SecadminException {
        // Closing first releases the previous statement and forgets its result set, so a reused
        // cursor never reads rows of an earlier query.
        close();
        try {
            ps = connection.prepareStatement(sql);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Открывает запрос.
     *
     * @param query запрос (открыть результирующий набор).
     * @return число изменённых записей (для запроса 0)
     */
    public int open(boolean query) throws SecadminException {
        try {
            // With query true the rows are kept for fetch and 0 is returned; otherwise the update
            // count is returned.
            if (query) {
                rs = ps.executeQuery();
                return 0;
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Выполняет изменение.
     *
     * @return число изменённых записей
     */
    public int openUpdate() throws SecadminException {
        return open(false);
    }

    public void close() throws SecadminException {
        try {
            if (ps != null)
                ps.close();
        } catch (SQLException e) {
            throw new SecadminException(e);
        } finally {
            // Both references are cleared even when closing throws, so the next prepare starts
            // clean; under JDBC the result set closes with its statement.
            rs = null;
            ps = null;
        }
    }

    /** fetch, требующий ровно одну запись: её отсутствие - ошибка с кодом 100. */
    public void fetchExactlyOne() throws SecadminException {
        try {
            // Requires an earlier open(true). Only the presence of a row is checked, and the
            // cursor stays on that row for the getters.
            if (!rs.next())
                throw new SecadminException(100);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** @return успешность fetch */
    public boolean fetch() throws SecadminException {
        try {
            return rs.next();
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public boolean wasNull() throws SecadminException {
        try {
            // Refers to the column read last by a getter.
            return rs.wasNull();
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public String getString(int columnIndex) throws SecadminException {
        try {
            return rs.getString(columnIndex);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public Integer getInteger(int columnIndex) throws SecadminException {
        try {
            int value = rs.getInt(columnIndex);
            // getInt yields 0 for SQL NULL, so wasNull tells the two apart: NULL gives null, and a
            // stored 0 gives 0.
            return rs.wasNull() ? null : value;
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public Long getLong(int columnIndex) throws SecadminException {
        try {
            long value = rs.getLong(columnIndex);
            // Same NULL check as getInteger.
            return rs.wasNull() ? null : value;
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public Date getDate(int columnIndex) throws SecadminException {
        try {
            // The Timestamp is returned as a java.util.Date; SQL NULL gives null.
            return rs.getTimestamp(columnIndex);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SecadminException {
        try {
            return rs.getBigDecimal(columnIndex);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public void setString(int columnIndex, String x) throws SecadminException {
        try {
            // null is bound with setNull and the VARCHAR type so the driver knows the parameter
            // type; the other setters do the same with their own SQL type.
            if (x == null)
                ps.setNull(columnIndex, java.sql.Types.VARCHAR);
            else
                ps.setString(columnIndex, x);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public void setInteger(int columnIndex, Integer x) throws SecadminException {
        try {
            if (x == null)
                ps.setNull(columnIndex, java.sql.Types.INTEGER);
            else
                ps.setInt(columnIndex, x);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public void setLong(int columnIndex, Long x) throws SecadminException {
        try {
            if (x == null)
                ps.setNull(columnIndex, java.sql.Types.BIGINT);
            else
                ps.setLong(columnIndex, x);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public void setDate(int columnIndex, Date x) throws SecadminException {
        try {
            if (x == null)
                ps.setNull(columnIndex, java.sql.Types.TIMESTAMP);
            else
                ps.setTimestamp(columnIndex, new Timestamp(x.getTime()));
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public void setBigDecimal(int columnIndex, BigDecimal x) throws SecadminException {
        try {
            if (x == null)
                ps.setNull(columnIndex, java.sql.Types.NUMERIC);
            else
                ps.setBigDecimal(columnIndex, x);
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }
}
