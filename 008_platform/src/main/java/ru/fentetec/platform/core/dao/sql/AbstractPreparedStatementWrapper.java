/*
 * Lets a class act as a PreparedStatement by forwarding every prepared-statement call to a
 * statement it supplies, so the implementing class only has to provide getWrappedStatement. Each
 * default method asks for the wrapped statement anew on every call and passes its arguments
 * through unchanged. Parameter binding, batching and execution all happen on that object, and the
 * interface itself stores nothing. The usual JDBC order still applies to the wrapped statement:
 * bind parameters, then call execute or addBatch, and call clearParameters to start over.
 */
package ru.fentetec.platform.core.dao.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Prepared statement wrapper: the PreparedStatement methods go to the wrapped prepared statement,
 * the Statement ones come from {@link AbstractStatementWrapper}.
 */
public interface AbstractPreparedStatementWrapper extends AbstractStatementWrapper, PreparedStatement {

    /**
     * Narrows the inherited accessor's return type to PreparedStatement, so the defaults below can
     * call prepared-statement methods without a cast. Because every default calls it again, it
     * must return the same statement each time. If a different object came back between setInt and
     * executeQuery, the query would run without the bound values.
     */
    @Override
    PreparedStatement getWrappedStatement();

    @Override
    default ResultSet executeQuery() throws SQLException {
        // The no-argument execute methods run the SQL the wrapped statement was prepared with. The
        // result set is returned as the wrapped statement produced it, so its getStatement yields
        // that statement, not this wrapper.
        return getWrappedStatement().executeQuery();
    }

    @Override
    default int executeUpdate() throws SQLException {
        return getWrappedStatement().executeUpdate();
    }

    @Override
    default long executeLargeUpdate() throws SQLException {
        // The override matters here: PreparedStatement's own default executeLargeUpdate throws
        // UnsupportedOperationException. Without this method the call would fail even on a driver
        // that supports it.
        return getWrappedStatement().executeLargeUpdate();
    }

    @Override
    default void setNull(int parameterIndex, int sqlType) throws SQLException {
        // Parameter indexes are 1-based and are not checked here. For "select * from t where id =
        // ? and name = ?", setNull(2, Types.VARCHAR) binds SQL NULL to the name placeholder. An
        // index of 0 or 3 is left to the wrapped statement to reject.
        getWrappedStatement().setNull(parameterIndex, sqlType);
    }

    @Override
    default void setBoolean(int parameterIndex, boolean x) throws SQLException {
        getWrappedStatement().setBoolean(parameterIndex, x);
    }

    @Override
    default void setByte(int parameterIndex, byte x) throws SQLException {
        getWrappedStatement().setByte(parameterIndex, x);
    }

    @Override
    default void setShort(int parameterIndex, short x) throws SQLException {
        getWrappedStatement().setShort(parameterIndex, x);
    }

    @Override
    default void setInt(int parameterIndex, int x) throws SQLException {
        getWrappedStatement().setInt(parameterIndex, x);
    }

    @Override
    default void setLong(int parameterIndex, long x) throws SQLException {
        getWrappedStatement().setLong(parameterIndex, x);
    }

    @Override
    default void setFloat(int parameterIndex, float x) throws SQLException {
        getWrappedStatement().setFloat(parameterIndex, x);
    }

    @Override
    default void setDouble(int parameterIndex, double x) throws SQLException {
        getWrappedStatement().setDouble(parameterIndex, x);
    }

    @Override
    default void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        getWrappedStatement().setBigDecimal(parameterIndex, x);
    }

    @Override
    default void setString(int parameterIndex, String x) throws SQLException {
        getWrappedStatement().setString(parameterIndex, x);
    }

    @Override
    default void setBytes(int parameterIndex, byte[] x) throws SQLException {
        getWrappedStatement().setBytes(parameterIndex, x);
    }

    @Override
    default void setDate(int parameterIndex, Date x) throws SQLException {
        getWrappedStatement().setDate(parameterIndex, x);
    }

    @Override
    default void setTime(int parameterIndex, Time x) throws SQLException {
        getWrappedStatement().setTime(parameterIndex, x);
    }

    @Override
    default void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        getWrappedStatement().setTimestamp(parameterIndex, x);
    }

    @Override
    default void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // The int and long length overloads are distinct JDBC methods, and each is forwarded to
        // its own counterpart, so a driver that supports only one of them behaves the same through
        // the wrapper. The stream itself is passed on unread.
        getWrappedStatement().setAsciiStream(parameterIndex, x, length);
    }

    @Override
    default void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        getWrappedStatement().setUnicodeStream(parameterIndex, x, length);
    }

    @Override
    default void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        getWrappedStatement().setBinaryStream(parameterIndex, x, length);
    }

    @Override
    default void clearParameters() throws SQLException {
        // Clears only the wrapped statement's current parameter values, since no copies are kept
        // here.
        getWrappedStatement().clearParameters();
    }

    @Override
    default void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        // targetSqlType is a java.sql.Types code that the wrapped statement uses to convert x.
        // This wrapper does no conversion of its own.
        getWrappedStatement().setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    default void setObject(int parameterIndex, Object x) throws SQLException {
        getWrappedStatement().setObject(parameterIndex, x);
    }

    @Override
    default boolean execute() throws SQLException {
        return getWrappedStatement().execute();
    }

    @Override
    default void addBatch() throws SQLException {
        // Adds the parameters bound so far to the wrapped statement's batch. The batch runs later
        // through the Statement-level executeBatch, which this interface does not declare.
        getWrappedStatement().addBatch();
    }

    @Override
    default void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        getWrappedStatement().setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    default void setRef(int parameterIndex, Ref x) throws SQLException {
        getWrappedStatement().setRef(parameterIndex, x);
    }

    @Override
    default void setBlob(int parameterIndex, Blob x) throws SQLException {
        getWrappedStatement().setBlob(parameterIndex, x);
    }

    @Override
    default void setClob(int parameterIndex, Clob x) throws SQLException {
        getWrappedStatement().setClob(parameterIndex, x);
    }

    @Override
    default void setArray(int parameterIndex, Array x) throws SQLException {
        getWrappedStatement().setArray(parameterIndex, x);
    }

    @Override
    default ResultSetMetaData getMetaData() throws SQLException {
        // Comes from the wrapped statement and describes the columns its query will return. JDBC
        // allows a driver to return null here when it cannot tell before execution.
        return getWrappedStatement().getMetaData();
    }

    @Override
    default void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        // The Calendar is forwarded with the value, so time zone handling is entirely the wrapped
        // statement's, and a null Calendar is passed on as null.
        getWrappedStatement().setDate(parameterIndex, x, cal);
    }

    @Override
    default void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        getWrappedStatement().setTime(parameterIndex, x, cal);
    }

    @Override
    default void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        getWrappedStatement().setTimestamp(parameterIndex, x, cal);
    }

    @Override
    default void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        getWrappedStatement().setNull(parameterIndex, sqlType, typeName);
    }

    @Override
    default void setURL(int parameterIndex, URL x) throws SQLException {
        getWrappedStatement().setURL(parameterIndex, x);
    }

    @Override
    default ParameterMetaData getParameterMetaData() throws SQLException {
        // Describes the wrapped statement's placeholders, which are also this wrapper's, because
        // the SQL text lives only in the wrapped statement.
        return getWrappedStatement().getParameterMetaData();
    }

    @Override
    default void setRowId(int parameterIndex, RowId x) throws SQLException {
        getWrappedStatement().setRowId(parameterIndex, x);
    }

    @Override
    default void setNString(int parameterIndex, String value) throws SQLException {
        getWrappedStatement().setNString(parameterIndex, value);
    }

    @Override
    default void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        getWrappedStatement().setNCharacterStream(parameterIndex, value, length);
    }

    @Override
    default void setNClob(int parameterIndex, NClob value) throws SQLException {
        getWrappedStatement().setNClob(parameterIndex, value);
    }

    @Override
    default void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        getWrappedStatement().setClob(parameterIndex, reader, length);
    }

    @Override
    default void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        getWrappedStatement().setBlob(parameterIndex, inputStream, length);
    }

    @Override
    default void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        getWrappedStatement().setNClob(parameterIndex, reader, length);
    }

    @Override
    default void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        getWrappedStatement().setSQLXML(parameterIndex, xmlObject);
    }

    @Override
    default void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // scaleOrLength is passed unchanged. Under JDBC it is the number of digits after the
        // decimal point for DECIMAL and NUMERIC targets, and the data length for stream or reader
        // values. So setObject(1, new BigDecimal("12.345"), Types.DECIMAL, 2) leaves the rounding
        // to the wrapped statement.
        getWrappedStatement().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    @Override
    default void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        getWrappedStatement().setAsciiStream(parameterIndex, x, length);
    }

    @Override
    default void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        getWrappedStatement().setBinaryStream(parameterIndex, x, length);
    }

    @Override
    default void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        getWrappedStatement().setCharacterStream(parameterIndex, reader, length);
    }

    /**
     * The overloads without a length leave it to the wrapped statement to read up to the end of
     * the stream. As with the other stream setters, nothing is buffered here.
     */
    @Override
    default void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        getWrappedStatement().setAsciiStream(parameterIndex, x);
    }

    @Override
    default void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        getWrappedStatement().setBinaryStream(parameterIndex, x);
    }

    @Override
    default void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        getWrappedStatement().setCharacterStream(parameterIndex, reader);
    }

    @Override
    default void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        getWrappedStatement().setNCharacterStream(parameterIndex, value);
    }

    @Override
    default void setClob(int parameterIndex, Reader reader) throws SQLException {
        getWrappedStatement().setClob(parameterIndex, reader);
    }

    @Override
    default void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        getWrappedStatement().setBlob(parameterIndex, inputStream);
    }

    /**
     * Like every method in this interface, it catches nothing, so any SQLException comes straight
     * from the wrapped statement.
     */
    @Override
    default void setNClob(int parameterIndex, Reader reader) throws SQLException {
        getWrappedStatement().setNClob(parameterIndex, reader);
    }
}
