package ru.fentetec.platform.securityadmin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Wraps one PreparedStatement and its ResultSet on a connection supplied by the caller, rethrowing
 * every SQLException as SecadminException. Only one statement is held at a time.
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

    /**
     * Найдена ли в записи.
     */
    boolean found = false;

    private Connection connection;

    private boolean closeConnection = true;

    public SqlCursor(Connection connection) {
        this.connection = connection;
    }

    /** Подготавливает запрос.
     */
    public void prepare(String sql) throws SecadminException {
        // Closing the previous statement first means a reused cursor never holds two statements,
        // and it also drops the old result set.
        close();

        try {
            ps = connection.prepareStatement(sql);
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Открывает запрос.
     * 
     * @param query запрос (открыть результирующий набор).
     */
    public void open(boolean query) throws SecadminException {
        // With query false, the update count is discarded and rs stays null after prepare, so
        // isOpen reports false.
        try {
            if (query)
                rs = ps.executeQuery();
            else
                ps.executeUpdate();
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public void close() throws SecadminException {
        try {
            if (ps != null)
                ps.close();
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
        finally {
            // The fields are cleared even if closing fails, so a second close does nothing and
            // isOpen returns false afterwards.
            rs = null;
            ps = null;
        }
    }

    public void close(boolean closeConnection) throws SecadminException {
        // The flag is changed only for this one close and then restored, so the cursor's own
        // setting is unchanged.
        boolean closeConn = this.closeConnection;
        this.closeConnection = closeConnection;

        close();

        this.closeConnection = closeConn;
    }

    public Boolean isOpen() {
        return rs != null;
    }

    /** Строит команду fetch для выполнения гарантии, что запрос вернул одну запись, невыполнение
     * вызывает ошибку.
     *
     * @throws SecadminException
     */
    public void fetchExactlyOne() throws SecadminException {
        try {
            // No row raises code 100. Callers test for it with equalsTo(100) to tell "not found"
            // apart from real errors.
            if (!rs.next())
                throw new SecadminException(100);
            found = true;
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Строит команду fetch для выполнения фетчинга и контроля наличия записи.
     *
     * @return успешность fetch
     */
    public boolean fetch() throws SecadminException {
        try {
            found = rs.next();
            return found;
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Геттер.
     *
     * @param columnIndex номер колонки результата
     * @return s.a.
     * @throws SecadminException
     */
    public String getString(int columnIndex) throws SecadminException {
        try {
            return rs.getString(columnIndex);
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Геттер (Date).
     *
     * @param columnIndex номер колонки результата
     * @return s.a.
     * @throws SecadminException
     */
    public Date getDate(int columnIndex) throws SecadminException {
        try {
            // Reading the column as a timestamp keeps the time of day. Timestamp is a subclass of
            // Date.
            return rs.getTimestamp(columnIndex);
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Геттер (BigDecimal).
     *
     * @param columnIndex номер колонки результата
     * @return s.a.
     * @throws SecadminException
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SecadminException {
        try {
            return rs.getBigDecimal(columnIndex);
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Сеттер.
     *
     * @param columnIndex номер колонки аргумента
     * @param x аргумент
     * @throws SecadminException
     */
    public void setString(int columnIndex, String x)
            throws SecadminException {
        try {
            // A null is bound with an explicit SQL type, CHAR here and NUMERIC in setBigDecimal,
            // so the driver knows the parameter type.
            if (x == null)
                ps.setNull(columnIndex, java.sql.Types.CHAR);
            else
                ps.setString(columnIndex, x);
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    /** Сеттер (BigDecimal).
     *
     * @param columnIndex номер колонки аргумента
     * @param x аргумент
     * 
     * @throws SecadminException
     */
    public void setBigDecimal(int columnIndex, BigDecimal x)
            throws SecadminException {
        try {
            if (x == null)
                ps.setNull(columnIndex, java.sql.Types.NUMERIC);
            else
                ps.setBigDecimal(columnIndex, x);
        }
        catch (SQLException e) {
            throw new SecadminException(e);
        }
    }

    public void setCloseConnection(boolean closeConnection) {
        this.closeConnection = closeConnection;
    }

    public boolean isCloseConnection() {

        return closeConnection;
    }

}
