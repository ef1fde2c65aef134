/*
 * Lets a statement wrapper pass each CallableStatement-specific call to the callable statement
 * that getWrappedStatement returns. Each default method fetches that statement anew, calls the
 * same method with the same arguments, and returns its result or lets its SQLException through.
 * Nothing is converted, cached or wrapped in these methods. An implementing class needs to supply
 * only getWrappedStatement, and it can override any single default to add behaviour around that
 * one call while the other defaults keep forwarding.
 */
package ru.fentetec.platform.core.dao.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Callable statement wrapper: the CallableStatement methods go to the wrapped callable statement,
 * the rest come from {@link AbstractPreparedStatementWrapper}.
 */
public interface AbstractCallableStatementWrapper extends AbstractPreparedStatementWrapper, CallableStatement {

    /**
     * Narrows the inherited getWrappedStatement to CallableStatement so the defaults below can
     * call the OUT-parameter and named-parameter methods without a cast. An implementation must
     * therefore hold a CallableStatement, not just a PreparedStatement.
     */
    @Override
    CallableStatement getWrappedStatement();

    /**
     * OUT parameters, like IN ones, are numbered from 1 and must be registered before the
     * statement runs; the java.sql.Types code given here decides which getter suits the value read
     * back afterwards.
     */
    @Override
    default void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        getWrappedStatement().registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The scale is meant for NUMERIC and DECIMAL parameters: scale 2 asks for two digits after the
     * point in the value returned.
     */
    @Override
    default void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        getWrappedStatement().registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * Refers to the last OUT parameter read from the wrapped statement. It stays correct because
     * every getter here also reads from that same statement, so a value got through this wrapper
     * and the wasNull check that follows see the same driver state.
     */
    @Override
    default boolean wasNull() throws SQLException {
        return getWrappedStatement().wasNull();
    }

    /**
     * Object-typed getters such as this one return null for an SQL NULL, so wasNull is not needed
     * to tell the two apart.
     */
    @Override
    default String getString(int parameterIndex) throws SQLException {
        return getWrappedStatement().getString(parameterIndex);
    }

    /**
     * Returns false for SQL NULL, like the other primitive getters.
     */
    @Override
    default boolean getBoolean(int parameterIndex) throws SQLException {
        return getWrappedStatement().getBoolean(parameterIndex);
    }

    @Override
    default byte getByte(int parameterIndex) throws SQLException {
        return getWrappedStatement().getByte(parameterIndex);
    }

    @Override
    default short getShort(int parameterIndex) throws SQLException {
        return getWrappedStatement().getShort(parameterIndex);
    }

    /**
     * A primitive getter cannot return null: if OUT parameter 2 is SQL NULL, getInt(2) returns 0,
     * and only a following wasNull() that returns true tells it apart from a real 0.
     */
    @Override
    default int getInt(int parameterIndex) throws SQLException {
        return getWrappedStatement().getInt(parameterIndex);
    }

    @Override
    default long getLong(int parameterIndex) throws SQLException {
        return getWrappedStatement().getLong(parameterIndex);
    }

    @Override
    default float getFloat(int parameterIndex) throws SQLException {
        return getWrappedStatement().getFloat(parameterIndex);
    }

    @Override
    default double getDouble(int parameterIndex) throws SQLException {
        return getWrappedStatement().getDouble(parameterIndex);
    }

    /**
     * Deprecated in JDBC in favour of getBigDecimal(int) below; forwarded as is for callers that
     * still pass a scale.
     */
    @Override
    default BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return getWrappedStatement().getBigDecimal(parameterIndex, scale);
    }

    @Override
    default byte[] getBytes(int parameterIndex) throws SQLException {
        return getWrappedStatement().getBytes(parameterIndex);
    }

    /**
     * Without a Calendar the driver applies the JVM's default time zone to build the date.
     */
    @Override
    default Date getDate(int parameterIndex) throws SQLException {
        return getWrappedStatement().getDate(parameterIndex);
    }

    @Override
    default Time getTime(int parameterIndex) throws SQLException {
        return getWrappedStatement().getTime(parameterIndex);
    }

    @Override
    default Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return getWrappedStatement().getTimestamp(parameterIndex);
    }

    /**
     * The Java type of the result follows the SQL type registered for the parameter, as the driver
     * maps it.
     */
    @Override
    default Object getObject(int parameterIndex) throws SQLException {
        return getWrappedStatement().getObject(parameterIndex);
    }

    @Override
    default BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return getWrappedStatement().getBigDecimal(parameterIndex);
    }

    /**
     * The map names the Java classes to use for user-defined SQL types; it reaches the driver
     * unchanged.
     */
    @Override
    default Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        return getWrappedStatement().getObject(parameterIndex, map);
    }

    @Override
    default Ref getRef(int parameterIndex) throws SQLException {
        return getWrappedStatement().getRef(parameterIndex);
    }

    /**
     * LOB objects come straight from the driver and are not wrapped, so calls on them, freeing
     * included, bypass this wrapper.
     */
    @Override
    default Blob getBlob(int parameterIndex) throws SQLException {
        return getWrappedStatement().getBlob(parameterIndex);
    }

    @Override
    default Clob getClob(int parameterIndex) throws SQLException {
        return getWrappedStatement().getClob(parameterIndex);
    }

    @Override
    default Array getArray(int parameterIndex) throws SQLException {
        return getWrappedStatement().getArray(parameterIndex);
    }

    /**
     * The Calendar supplies the time zone the driver uses to build the value when the database
     * stores none; the three Calendar getters pass it through untouched.
     */
    @Override
    default Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return getWrappedStatement().getDate(parameterIndex, cal);
    }

    @Override
    default Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return getWrappedStatement().getTime(parameterIndex, cal);
    }

    @Override
    default Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return getWrappedStatement().getTimestamp(parameterIndex, cal);
    }

    /**
     * The type name qualifies user-defined and REF output parameters, such as those registered
     * with Types.STRUCT or Types.REF.
     */
    @Override
    default void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        getWrappedStatement().registerOutParameter(parameterIndex, sqlType, typeName);
    }

    /**
     * From here on most methods address parameters by their name in the called procedure rather
     * than by position; the name is forwarded as given, with no lookup of its own.
     */
    @Override
    default void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        getWrappedStatement().registerOutParameter(parameterName, sqlType);
    }

    @Override
    default void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        getWrappedStatement().registerOutParameter(parameterName, sqlType, scale);
    }

    @Override
    default void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        getWrappedStatement().registerOutParameter(parameterName, sqlType, typeName);
    }

    @Override
    default URL getURL(int parameterIndex) throws SQLException {
        return getWrappedStatement().getURL(parameterIndex);
    }

    /**
     * Named setters fill IN parameters of a procedure call; PreparedStatement has no such methods,
     * so they are forwarded here and not in the inherited interface.
     */
    @Override
    default void setURL(String parameterName, URL val) throws SQLException {
        getWrappedStatement().setURL(parameterName, val);
    }

    /**
     * Sets an SQL NULL with its type, since no Java value carries one.
     */
    @Override
    default void setNull(String parameterName, int sqlType) throws SQLException {
        getWrappedStatement().setNull(parameterName, sqlType);
    }

    @Override
    default void setBoolean(String parameterName, boolean x) throws SQLException {
        getWrappedStatement().setBoolean(parameterName, x);
    }

    @Override
    default void setByte(String parameterName, byte x) throws SQLException {
        getWrappedStatement().setByte(parameterName, x);
    }

    @Override
    default void setShort(String parameterName, short x) throws SQLException {
        getWrappedStatement().setShort(parameterName, x);
    }

    @Override
    default void setInt(String parameterName, int x) throws SQLException {
        getWrappedStatement().setInt(parameterName, x);
    }

    @Override
    default void setLong(String parameterName, long x) throws SQLException {
        getWrappedStatement().setLong(parameterName, x);
    }

    @Override
    default void setFloat(String parameterName, float x) throws SQLException {
        getWrappedStatement().setFloat(parameterName, x);
    }

    @Override
    default void setDouble(String parameterName, double x) throws SQLException {
        getWrappedStatement().setDouble(parameterName, x);
    }

    @Override
    default void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        getWrappedStatement().setBigDecimal(parameterName, x);
    }

    @Override
    default void setString(String parameterName, String x) throws SQLException {
        getWrappedStatement().setString(parameterName, x);
    }

    @Override
    default void setBytes(String parameterName, byte[] x) throws SQLException {
        getWrappedStatement().setBytes(parameterName, x);
    }

    @Override
    default void setDate(String parameterName, Date x) throws SQLException {
        getWrappedStatement().setDate(parameterName, x);
    }

    @Override
    default void setTime(String parameterName, Time x) throws SQLException {
        getWrappedStatement().setTime(parameterName, x);
    }

    @Override
    default void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        getWrappedStatement().setTimestamp(parameterName, x);
    }

    /**
     * These int-length stream setters keep the older JDBC signatures; the long-length and
     * length-free variants further down go to their own overloads on the driver.
     */
    @Override
    default void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        getWrappedStatement().setAsciiStream(parameterName, x, length);
    }

    @Override
    default void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        getWrappedStatement().setBinaryStream(parameterName, x, length);
    }

    /**
     * With DECIMAL or NUMERIC as the target type, scale gives the digits after the point; for
     * InputStream and Reader values it is the length of the data instead.
     */
    @Override
    default void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        getWrappedStatement().setObject(parameterName, x, targetSqlType, scale);
    }

    @Override
    default void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        getWrappedStatement().setObject(parameterName, x, targetSqlType);
    }

    @Override
    default void setObject(String parameterName, Object x) throws SQLException {
        // Without a target type the driver picks the SQL type from the Java class of the value.
        getWrappedStatement().setObject(parameterName, x);
    }

    @Override
    default void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        getWrappedStatement().setCharacterStream(parameterName, reader, length);
    }

    @Override
    default void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        getWrappedStatement().setDate(parameterName, x, cal);
    }

    @Override
    default void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        getWrappedStatement().setTime(parameterName, x, cal);
    }

    @Override
    default void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        getWrappedStatement().setTimestamp(parameterName, x, cal);
    }

    /**
     * The type name is meant for user-defined and REF parameters; for other types the driver
     * ignores it.
     */
    @Override
    default void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        getWrappedStatement().setNull(parameterName, sqlType, typeName);
    }

    /**
     * Named getters read OUT parameters by name; wasNull covers them just as it covers the indexed
     * getters above.
     */
    @Override
    default String getString(String parameterName) throws SQLException {
        return getWrappedStatement().getString(parameterName);
    }

    @Override
    default boolean getBoolean(String parameterName) throws SQLException {
        return getWrappedStatement().getBoolean(parameterName);
    }

    @Override
    default byte getByte(String parameterName) throws SQLException {
        return getWrappedStatement().getByte(parameterName);
    }

    @Override
    default short getShort(String parameterName) throws SQLException {
        return getWrappedStatement().getShort(parameterName);
    }

    @Override
    default int getInt(String parameterName) throws SQLException {
        return getWrappedStatement().getInt(parameterName);
    }

    @Override
    default long getLong(String parameterName) throws SQLException {
        return getWrappedStatement().getLong(parameterName);
    }

    @Override
    default float getFloat(String parameterName) throws SQLException {
        return getWrappedStatement().getFloat(parameterName);
    }

    @Override
    default double getDouble(String parameterName) throws SQLException {
        return getWrappedStatement().getDouble(parameterName);
    }

    @Override
    default byte[] getBytes(String parameterName) throws SQLException {
        return getWrappedStatement().getBytes(parameterName);
    }

    @Override
    default Date getDate(String parameterName) throws SQLException {
        return getWrappedStatement().getDate(parameterName);
    }

    @Override
    default Time getTime(String parameterName) throws SQLException {
        return getWrappedStatement().getTime(parameterName);
    }

    @Override
    default Timestamp getTimestamp(String parameterName) throws SQLException {
        return getWrappedStatement().getTimestamp(parameterName);
    }

    @Override
    default Object getObject(String parameterName) throws SQLException {
        return getWrappedStatement().getObject(parameterName);
    }

    @Override
    default BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return getWrappedStatement().getBigDecimal(parameterName);
    }

    @Override
    default Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return getWrappedStatement().getObject(parameterName, map);
    }

    @Override
    default Ref getRef(String parameterName) throws SQLException {
        return getWrappedStatement().getRef(parameterName);
    }

    @Override
    default Blob getBlob(String parameterName) throws SQLException {
        return getWrappedStatement().getBlob(parameterName);
    }

    @Override
    default Clob getClob(String parameterName) throws SQLException {
        return getWrappedStatement().getClob(parameterName);
    }

    @Override
    default Array getArray(String parameterName) throws SQLException {
        return getWrappedStatement().getArray(parameterName);
    }

    @Override
    default Date getDate(String parameterName, Calendar cal) throws SQLException {
        return getWrappedStatement().getDate(parameterName, cal);
    }

    @Override
    default Time getTime(String parameterName, Calendar cal) throws SQLException {
        return getWrappedStatement().getTime(parameterName, cal);
    }

    @Override
    default Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return getWrappedStatement().getTimestamp(parameterName, cal);
    }

    @Override
    default URL getURL(String parameterName) throws SQLException {
        return getWrappedStatement().getURL(parameterName);
    }

    /**
     * RowId, NClob, SQLXML and the national-character methods below come from JDBC 4.0 and are
     * forwarded the same way as the older ones.
     */
    @Override
    default RowId getRowId(int parameterIndex) throws SQLException {
        return getWrappedStatement().getRowId(parameterIndex);
    }

    @Override
    default RowId getRowId(String parameterName) throws SQLException {
        return getWrappedStatement().getRowId(parameterName);
    }

    @Override
    default void setRowId(String parameterName, RowId x) throws SQLException {
        getWrappedStatement().setRowId(parameterName, x);
    }

    /**
     * The N-variants treat the value as national character data (NCHAR, NVARCHAR or NCLOB) rather
     * than data in the database character set.
     */
    @Override
    default void setNString(String parameterName, String value) throws SQLException {
        getWrappedStatement().setNString(parameterName, value);
    }

    /**
     * The long length, unlike the int overloads above, allows data longer than Integer.MAX_VALUE
     * characters.
     */
    @Override
    default void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
        getWrappedStatement().setNCharacterStream(parameterName, value, length);
    }

    @Override
    default void setNClob(String parameterName, NClob value) throws SQLException {
        getWrappedStatement().setNClob(parameterName, value);
    }

    @Override
    default void setClob(String parameterName, Reader reader, long length) throws SQLException {
        getWrappedStatement().setClob(parameterName, reader, length);
    }

    @Override
    default void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        getWrappedStatement().setBlob(parameterName, inputStream, length);
    }

    @Override
    default void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        getWrappedStatement().setNClob(parameterName, reader, length);
    }

    /**
     * NClob values, like the other LOBs, come back from the driver unwrapped.
     */
    @Override
    default NClob getNClob(int parameterIndex) throws SQLException {
        return getWrappedStatement().getNClob(parameterIndex);
    }

    @Override
    default NClob getNClob(String parameterName) throws SQLException {
        return getWrappedStatement().getNClob(parameterName);
    }

    @Override
    default void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        getWrappedStatement().setSQLXML(parameterName, xmlObject);
    }

    @Override
    default SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return getWrappedStatement().getSQLXML(parameterIndex);
    }

    @Override
    default SQLXML getSQLXML(String parameterName) throws SQLException {
        return getWrappedStatement().getSQLXML(parameterName);
    }

    @Override
    default String getNString(int parameterIndex) throws SQLException {
        return getWrappedStatement().getNString(parameterIndex);
    }

    @Override
    default String getNString(String parameterName) throws SQLException {
        return getWrappedStatement().getNString(parameterName);
    }

    @Override
    default Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return getWrappedStatement().getNCharacterStream(parameterIndex);
    }

    @Override
    default Reader getNCharacterStream(String parameterName) throws SQLException {
        return getWrappedStatement().getNCharacterStream(parameterName);
    }

    @Override
    default Reader getCharacterStream(int parameterIndex) throws SQLException {
        return getWrappedStatement().getCharacterStream(parameterIndex);
    }

    @Override
    default Reader getCharacterStream(String parameterName) throws SQLException {
        return getWrappedStatement().getCharacterStream(parameterName);
    }

    /**
     * Overloads that take a Blob or Clob pass an existing LOB; the Reader and InputStream ones let
     * the driver build it from the stream.
     */
    @Override
    default void setBlob(String parameterName, Blob x) throws SQLException {
        getWrappedStatement().setBlob(parameterName, x);
    }

    @Override
    default void setClob(String parameterName, Clob x) throws SQLException {
        getWrappedStatement().setClob(parameterName, x);
    }

    @Override
    default void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        getWrappedStatement().setAsciiStream(parameterName, x, length);
    }

    @Override
    default void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        getWrappedStatement().setBinaryStream(parameterName, x, length);
    }

    @Override
    default void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        getWrappedStatement().setCharacterStream(parameterName, reader, length);
    }

    /**
     * Length-free stream setters leave the driver to read the stream to its end; no length is
     * checked here.
     */
    @Override
    default void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        getWrappedStatement().setAsciiStream(parameterName, x);
    }

    @Override
    default void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        getWrappedStatement().setBinaryStream(parameterName, x);
    }

    @Override
    default void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        getWrappedStatement().setCharacterStream(parameterName, reader);
    }

    @Override
    default void setNCharacterStream(String parameterName, Reader value) throws SQLException {
        getWrappedStatement().setNCharacterStream(parameterName, value);
    }

    @Override
    default void setClob(String parameterName, Reader reader) throws SQLException {
        getWrappedStatement().setClob(parameterName, reader);
    }

    @Override
    default void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        getWrappedStatement().setBlob(parameterName, inputStream);
    }

    @Override
    default void setNClob(String parameterName, Reader reader) throws SQLException {
        getWrappedStatement().setNClob(parameterName, reader);
    }

    /**
     * JDBC 4.1 getter whose Class argument names the wanted Java type: getObject(1, Long.class)
     * gives a Long, or null for SQL NULL, and the driver does the conversion.
     */
    @Override
    default <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return getWrappedStatement().getObject(parameterIndex, type);
    }

    /**
     * The by-name form of the typed getter above, forwarded the same way.
     */
    @Override
    default <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return getWrappedStatement().getObject(parameterName, type);
    }
}
