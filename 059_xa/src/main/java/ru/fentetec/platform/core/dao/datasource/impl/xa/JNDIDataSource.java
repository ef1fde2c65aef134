/*
 * Wraps a container-supplied DataSource so that its connections go through XATransactionManager.
 * Each getConnection variant builds a supplier that wraps a fresh driver connection in
 * XAConnectionEmulation, then passes this wrapper and the supplier to the manager, which decides
 * whether to use it. The connection the manager returns is wrapped in a DataSourceConnection whose
 * kill also tries to flag the inner connection as bad for an Oracle UCP or WebLogic pool before
 * closing it.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.function.Supplier;

import javax.sql.DataSource;
import javax.sql.XAConnection;

import ru.fentetec.platform.core.dao.datasource.impl.DataSourceConnection;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class JNDIDataSource implements DataSource {

    private static ILogger LOG = Logger.getLogger(JNDIDataSource.class);

    /**
     * Underlying data source; the login, log writer and connection calls all delegate to it.
     */
    private DataSource dataSource = null;

    public JNDIDataSource(DataSource ds) {
        this.dataSource = ds;
    }

    /**
     * Only the exact JNDIDataSource class returns this wrapper; any other interface, including
     * DataSource itself, is unwrapped by the underlying source.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.equals(JNDIDataSource.class)) {
            return iface.cast(this);
        }
        return this.dataSource.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        if (iface.equals(JNDIDataSource.class)) {
            return true;
        }
        return this.dataSource.isWrapperFor(iface);
    }

    public PrintWriter getLogWriter() throws SQLException {
        return dataSource.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        dataSource.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        dataSource.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    public Connection getConnection() throws SQLException {
        LOG.trace("getConnection");
        // Supplier.get cannot throw checked exceptions, so a driver SQLException is rethrown
        // wrapped in RuntimeException.
        Supplier<XAConnection> xaConnectionSupplier = () -> {
            try {
                return new XAConnectionEmulation(dataSource.getConnection());
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        };

        return wrapConnection(XATransactionManager.get().getConnection(this, xaConnectionSupplier));
    }

    public Connection getConnection(final String username, final String password) throws SQLException {
        LOG.trace("getConnection(username, password)");
        // Same supplier as the no-argument variant, but the credentials are captured and passed on
        // to the underlying getConnection.
        Supplier<XAConnection> xaConnectionSupplier = () -> {
            try {
                return new XAConnectionEmulation(dataSource.getConnection(username, password));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        };

        return wrapConnection(XATransactionManager.get().getConnection(this, xaConnectionSupplier));
    }

    private Connection wrapConnection(Connection conn) throws SQLException {
        return new DataSourceConnection(conn) {
            // Runs the parent kill first, then tries to keep the pool from reusing the inner
            // connection.
            public void kill() throws SQLException {
                super.kill();
                // Locks on the inner connection so the pool flagging and the close are done
                // together for other code that synchronizes on it.
                synchronized (inner) {
                    JNDIDataSource.LOG.trace("Killing connection " + inner.hashCode());
                    // Пул Oracle UCP: помечаем соединение невалидным
                    tryMarkBadConnectionForPool("oracle.ucp.jdbc.ValidConnection", "setInvalid", inner);
                    // Виблогики имеют свои интерсейсы
                    tryMarkBadConnectionForPool("weblogic.jdbc.extensions.WLConnection", "setFailed", inner);

                    // Closed only after both pool flags are attempted, so a pool that honours the
                    // flag sees the connection as unusable when it comes back.
                    inner.close();
                }
            }
        };
    }

    /**
     * The vendor class is loaded by name, so this works without those pool libraries on the
     * classpath. Any failure, such as ClassNotFoundException, a missing method or an invocation
     * error, is swallowed so that kill still closes the connection.
     */
    private void tryMarkBadConnectionForPool(String className, String methodName, Connection inner) {
        try {
            // Либо через рефлекшин продавца, либо через разворачивания иннера, либо не повезло
            Class<?> weblogicWrapperClass = Class.forName(className);
            if (inner.isWrapperFor(weblogicWrapperClass)) {
                LOG.trace("Trying to remove " + weblogicWrapperClass.getCanonicalName() + " from pool");
                Object wrapper = inner.unwrap(weblogicWrapperClass);
                // getDeclaredMethod finds only a no-argument method declared directly on that
                // vendor type.
                Method setFailedMethod = weblogicWrapperClass.getDeclaredMethod(methodName);
                setFailedMethod.invoke(wrapper);
                LOG.trace(methodName + " for connection " + weblogicWrapperClass.getCanonicalName() +" was successfully executed");
            }
        } catch (Exception ignored) {
        }
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }
}
