package ru.fentetec.platform.core.dao.sql;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Base of the platform's data source wrappers: every call goes to the wrapped data source. Unwrap
 * to one of the types given to the constructor yields the wrapped data source itself, unwrap to a
 * type of this wrapper yields the wrapper, and any other type is looked up in the wrapped data
 * source.
 */
public abstract class AbstractDataSourceWrapper<T extends DataSource> implements DataSource {

    protected final T inner;

    /**
     * Types the wrapped data source is handed out as.
     */
    private final Class<?>[] innerTypes;

    protected AbstractDataSourceWrapper(T inner, Class<?>... innerTypes) {
        this.inner = inner;
        this.innerTypes = innerTypes;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        for (Class<?> type : innerTypes) {
            if (type.equals(iface)) {
                return true;
            }
        }
        return iface.isInstance(this) || inner.isWrapperFor(iface);
    }

    @Override
    public <I> I unwrap(Class<I> iface) throws SQLException {
        for (Class<?> type : innerTypes) {
            if (type.equals(iface)) {
                return iface.cast(inner);
            }
        }
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return inner.unwrap(iface);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return inner.getConnection();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return inner.getConnection(username, password);
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return inner.getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        inner.setLogWriter(out);
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        inner.setLoginTimeout(seconds);
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return inner.getLoginTimeout();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return inner.getParentLogger();
    }

}
