/*
 * Lets a class decorate a JDBC Statement by supplying a single inner statement through
 * getWrappedStatement. Every Statement method declared here except isWrapperFor and unwrap calls
 * straight through to that inner statement with the same arguments, and returns its result or lets
 * its exception through unchanged. Those two methods first match the wrapper's own types and only
 * then ask the inner statement. The defaults keep no state of their own, so settings such as max
 * rows, fetch size or query timeout live only in the inner statement, and a value set through the
 * wrapper is read back from there.
 */
package ru.fentetec.platform.core.dao.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Statement wrapper as an interface: every method goes to {@link #getWrappedStatement()}, so an
 * implementing class only supplies the statement and overrides what it changes.
 */
public interface AbstractStatementWrapper extends Statement {

    /**
     * Called anew by every default method, so it has to return the same open statement for the
     * wrapper's whole life; a different or replaced object would split settings, batches and
     * results between statements, and a null return makes every delegated call throw
     * NullPointerException.
     */
    Statement getWrappedStatement();

    /**
     * True for the types this wrapper implements, otherwise asks the wrapped statement.
     */
    @Override
    default boolean isWrapperFor(Class<?> iface) throws SQLException {
        // The wrapper's own check comes first and short-circuits: isWrapperFor(Statement.class) is
        // true here without touching the inner statement, because the wrapper itself implements
        // Statement.
        return iface.isInstance(this) || getWrappedStatement().isWrapperFor(iface);
    }

    /**
     * Mirrors isWrapperFor: a type the wrapper implements yields the wrapper itself, so
     * unwrap(Statement.class) returns this object rather than the inner statement, and the inner
     * one is reached only through a type the wrapper does not implement, such as a driver's own
     * statement class.
     */
    @Override
    default <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return getWrappedStatement().unwrap(iface);
    }

    @Override
    default ResultSet executeQuery(String sql) throws SQLException {
        return getWrappedStatement().executeQuery(sql);
    }

    @Override
    default int executeUpdate(String sql) throws SQLException {
        return getWrappedStatement().executeUpdate(sql);
    }

    /**
     * Closing the wrapper closes the inner statement; an implementing class that holds resources
     * of its own has to override this to release them as well.
     */
    @Override
    default void close() throws SQLException {
        getWrappedStatement().close();
    }

    @Override
    default int getMaxFieldSize() throws SQLException {
        return getWrappedStatement().getMaxFieldSize();
    }

    @Override
    default void setMaxFieldSize(int max) throws SQLException {
        getWrappedStatement().setMaxFieldSize(max);
    }

    @Override
    default int getMaxRows() throws SQLException {
        return getWrappedStatement().getMaxRows();
    }

    @Override
    default void setMaxRows(int max) throws SQLException {
        getWrappedStatement().setMaxRows(max);
    }

    @Override
    default void setEscapeProcessing(boolean enable) throws SQLException {
        getWrappedStatement().setEscapeProcessing(enable);
    }

    @Override
    default int getQueryTimeout() throws SQLException {
        return getWrappedStatement().getQueryTimeout();
    }

    @Override
    default void setQueryTimeout(int seconds) throws SQLException {
        getWrappedStatement().setQueryTimeout(seconds);
    }

    /**
     * Passed straight through without any locking, so a call from another thread while a statement
     * runs behaves as the inner statement's cancel does.
     */
    @Override
    default void cancel() throws SQLException {
        getWrappedStatement().cancel();
    }

    @Override
    default SQLWarning getWarnings() throws SQLException {
        return getWrappedStatement().getWarnings();
    }

    @Override
    default void clearWarnings() throws SQLException {
        getWrappedStatement().clearWarnings();
    }

    @Override
    default void setCursorName(String name) throws SQLException {
        getWrappedStatement().setCursorName(name);
    }

    @Override
    default boolean execute(String sql) throws SQLException {
        return getWrappedStatement().execute(sql);
    }

    @Override
    default ResultSet getResultSet() throws SQLException {
        return getWrappedStatement().getResultSet();
    }

    @Override
    default int getUpdateCount() throws SQLException {
        return getWrappedStatement().getUpdateCount();
    }

    @Override
    default boolean getMoreResults() throws SQLException {
        return getWrappedStatement().getMoreResults();
    }

    @Override
    default void setFetchDirection(int direction) throws SQLException {
        getWrappedStatement().setFetchDirection(direction);
    }

    @Override
    default int getFetchDirection() throws SQLException {
        return getWrappedStatement().getFetchDirection();
    }

    @Override
    default void setFetchSize(int rows) throws SQLException {
        getWrappedStatement().setFetchSize(rows);
    }

    @Override
    default int getFetchSize() throws SQLException {
        return getWrappedStatement().getFetchSize();
    }

    @Override
    default int getResultSetConcurrency() throws SQLException {
        return getWrappedStatement().getResultSetConcurrency();
    }

    @Override
    default int getResultSetType() throws SQLException {
        return getWrappedStatement().getResultSetType();
    }

    @Override
    default void addBatch(String sql) throws SQLException {
        getWrappedStatement().addBatch(sql);
    }

    @Override
    default void clearBatch() throws SQLException {
        getWrappedStatement().clearBatch();
    }

    /**
     * addBatch, clearBatch and executeBatch all act on the inner statement's batch, so overriding
     * one of them without the others would leave commands queued where the others cannot see them.
     */
    @Override
    default int[] executeBatch() throws SQLException {
        return getWrappedStatement().executeBatch();
    }

    /**
     * The connection comes from the inner statement, so it is whatever connection that statement
     * was created on, not one derived from the wrapper.
     */
    @Override
    default Connection getConnection() throws SQLException {
        return getWrappedStatement().getConnection();
    }

    /**
     * current is one of the Statement constants such as CLOSE_CURRENT_RESULT or
     * KEEP_CURRENT_RESULT and is handed on unchanged.
     */
    @Override
    default boolean getMoreResults(int current) throws SQLException {
        return getWrappedStatement().getMoreResults(current);
    }

    @Override
    default ResultSet getGeneratedKeys() throws SQLException {
        return getWrappedStatement().getGeneratedKeys();
    }

    @Override
    default int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return getWrappedStatement().executeUpdate(sql, autoGeneratedKeys);
    }

    @Override
    default int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return getWrappedStatement().executeUpdate(sql, columnIndexes);
    }

    @Override
    default int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return getWrappedStatement().executeUpdate(sql, columnNames);
    }

    @Override
    default boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return getWrappedStatement().execute(sql, autoGeneratedKeys);
    }

    @Override
    default boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return getWrappedStatement().execute(sql, columnIndexes);
    }

    @Override
    default boolean execute(String sql, String[] columnNames) throws SQLException {
        return getWrappedStatement().execute(sql, columnNames);
    }

    @Override
    default int getResultSetHoldability() throws SQLException {
        return getWrappedStatement().getResultSetHoldability();
    }

    @Override
    default boolean isClosed() throws SQLException {
        return getWrappedStatement().isClosed();
    }

    @Override
    default void setPoolable(boolean poolable) throws SQLException {
        getWrappedStatement().setPoolable(poolable);
    }

    @Override
    default boolean isPoolable() throws SQLException {
        return getWrappedStatement().isPoolable();
    }

    /**
     * Once the inner statement closes itself after its last result set is closed, the wrapper's
     * isClosed reports true as well, because it asks the same inner statement.
     */
    @Override
    default void closeOnCompletion() throws SQLException {
        getWrappedStatement().closeOnCompletion();
    }

    @Override
    default boolean isCloseOnCompletion() throws SQLException {
        return getWrappedStatement().isCloseOnCompletion();
    }

    @Override
    default long getLargeUpdateCount() throws SQLException {
        return getWrappedStatement().getLargeUpdateCount();
    }

    @Override
    default void setLargeMaxRows(long max) throws SQLException {
        getWrappedStatement().setLargeMaxRows(max);
    }

    @Override
    default long getLargeMaxRows() throws SQLException {
        return getWrappedStatement().getLargeMaxRows();
    }

    @Override
    default long[] executeLargeBatch() throws SQLException {
        return getWrappedStatement().executeLargeBatch();
    }

    /**
     * The long-count forms go to the inner statement's own long forms with no conversion from the
     * int ones, so they work only as far as the inner statement supports them.
     */
    @Override
    default long executeLargeUpdate(String sql) throws SQLException {
        return getWrappedStatement().executeLargeUpdate(sql);
    }

    @Override
    default long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return getWrappedStatement().executeLargeUpdate(sql, autoGeneratedKeys);
    }

    @Override
    default long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return getWrappedStatement().executeLargeUpdate(sql, columnIndexes);
    }

    @Override
    default long executeLargeUpdate(String sql, String[] columnNames) throws SQLException {
        return getWrappedStatement().executeLargeUpdate(sql, columnNames);
    }
}
