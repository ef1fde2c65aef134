/*
 * Presents a wrapped JDBC connection under the platform's own types while leaving all database
 * work to it. Apart from kill, isWrapperFor and unwrap, each method calls the same method on inner
 * with the same arguments, so the wrapper holds no connection state of its own and every setting,
 * transaction and resource belongs to inner. A subclass names at construction the types it answers
 * to itself. kill and the unwrap lookup both reach inward through inner, so wrappers can be
 * stacked and each layer can be found by type.
 */
package ru.fentetec.platform.core.dao.sql;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import ru.fentetec.platform.core.dao.datasource.KillableConnection;

/**
 * Base of the platform's connection wrappers: every call goes to the wrapped connection. The
 * wrapper itself answers isWrapperFor/unwrap only for the types given to the constructor; any
 * other type is looked up in the wrapped connection, so a chain of wrappers is searched from the
 * outside in.
 */
public abstract class AbstractConnectionWrapper implements Connection {

    /**
     * The wrapped connection. Subclasses may replace it (see HibernateConnectionWrapper).
     */
    protected Connection inner;

    /**
     * Types this wrapper unwraps to itself.
     */
    private final Class<?>[] interfaces;

    /**
     * Both arguments are stored without checks. inner must be non-null before any call, since
     * every method dereferences it. With no interfaces given, the wrapper never unwraps to itself
     * and every lookup goes straight to inner. The varargs array is kept as passed, not copied.
     */
    protected AbstractConnectionWrapper(Connection inner, Class<?>... interfaces) {
        this.inner = inner;
        this.interfaces = interfaces;
    }

    /**
     * Passes the kill on to the wrapped connection when it is killable; a plain connection is left
     * to the subclass, which knows how to take it out of its pool.
     */
    public void kill() throws SQLException {
        // The check comes first because unwrap on a connection that neither is nor wraps the type
        // throws SQLException, and with the check a plain driver connection makes this method a
        // no-op. If inner is itself a wrapper that lists KillableConnection, unwrap returns that
        // wrapper and its kill runs, so the kill travels inward layer by layer.
        if (inner.isWrapperFor(KillableConnection.class)) {
            inner.unwrap(KillableConnection.class).kill();
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Matching uses equals, so only the exact listed class counts, not a supertype or subtype
        // of it. A wrapper built with KillableConnection.class answers true for KillableConnection
        // but passes a query for Connection.class on to inner.
        for (Class<?> own : interfaces) {
            if (own.equals(iface)) {
                return true;
            }
        }
        // Falls through to the wrapped connection, which answers for its own types and, if it is a
        // wrapper too, for everything beneath it.
        return inner.isWrapperFor(iface);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Uses the same exact-class test as isWrapperFor, so the two agree on which types this
        // layer claims.
        for (Class<?> own : interfaces) {
            if (own.equals(iface)) {
                // The cast succeeds only if the subclass really implements the listed type. The
                // constructor does not verify this, so a listed type the class does not implement
                // yields a ClassCastException here rather than an SQLException.
                return iface.cast(this);
            }
        }
        // For a type no layer claims, the innermost driver connection decides, which under JDBC
        // means an SQLException.
        return inner.unwrap(iface);
    }

    /**
     * Statements come straight from inner and are not wrapped. Their getConnection therefore
     * returns the inner connection rather than this wrapper, and statement-level calls never pass
     * through this class.
     */
    @Override
    public Statement createStatement() throws SQLException {
        return inner.createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return inner.prepareStatement(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        return inner.prepareCall(sql);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return inner.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        inner.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return inner.getAutoCommit();
    }

    /**
     * Transaction control is entirely inner's. commit and rollback act on whatever autocommit mode
     * and isolation were set, whether through this wrapper or directly on inner, since both reach
     * the same connection.
     */
    @Override
    public void commit() throws SQLException {
        inner.commit();
    }

    @Override
    public void rollback() throws SQLException {
        inner.rollback();
    }

    /**
     * Only inner is closed and the wrapper keeps no flag of its own. isClosed and every later
     * forwarded call therefore behave exactly as they would on the closed inner connection.
     */
    @Override
    public void close() throws SQLException {
        inner.close();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return inner.isClosed();
    }

    /**
     * The metadata object also belongs to inner, so its getConnection returns inner, not this
     * wrapper.
     */
    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return inner.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        inner.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return inner.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        inner.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return inner.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        inner.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return inner.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return inner.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        inner.clearWarnings();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return inner.createStatement(resultSetType, resultSetConcurrency);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return inner.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return inner.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return inner.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        inner.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        inner.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return inner.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return inner.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return inner.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        inner.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        inner.releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return inner.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return inner.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return inner.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return inner.prepareStatement(sql, autoGeneratedKeys);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return inner.prepareStatement(sql, columnIndexes);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return inner.prepareStatement(sql, columnNames);
    }

    @Override
    public Clob createClob() throws SQLException {
        return inner.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return inner.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return inner.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return inner.createSQLXML();
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        return inner.isValid(timeout);
    }

    /**
     * The signature narrows the thrown type to SQLClientInfoException, which matches what
     * Connection declares for inner's method, so the exception passes through unchanged.
     */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        inner.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        inner.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return inner.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return inner.getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return inner.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return inner.createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        inner.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return inner.getSchema();
    }

    /**
     * Abort and the network timeout act on inner directly. The wrapper adds no waiting or
     * bookkeeping of its own around the executor.
     */
    @Override
    public void abort(Executor executor) throws SQLException {
        inner.abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        inner.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return inner.getNetworkTimeout();
    }
}
