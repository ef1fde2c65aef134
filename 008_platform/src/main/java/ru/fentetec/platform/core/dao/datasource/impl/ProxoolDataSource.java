/*
 * Supplies pooled JDBC connections by asking DriverManager for the URL given to setURL, which the
 * lookup in this package sets to "proxool." plus the pool alias so that the Proxool driver serves
 * it. Each connection is returned inside a DataSourceConnection whose kill asks ProxoolFacade to
 * drop the underlying connection. An SQLException whose message starts with the pool-exhausted
 * text is turned into MaximumConnectionCountException, and every other SQLException is rethrown
 * unchanged. Log writer and login timeout go to DriverManager, so they are process-wide settings
 * shared by all instances. setURL has to run before getConnection, since proxoolURL starts out
 * null.
 */
package ru.fentetec.platform.core.dao.datasource.impl;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

import ru.fentetec.platform.core.dao.datasource.MaximumConnectionCountException;

/**
 * DataSource-объект, использующий {@link DriverManager} {@link java.sql.Driver} для получения соединений.
 */
public class ProxoolDataSource implements DataSource, Serializable {

    /**
     * Версия сериализации.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Сообщение ошибки, что больше нет свободного соединения.
     */
    private static final String MESSAGE = "Couldn't get connection because we are at maximum connection count";

    /**
     * URL, используемый DriverManager для получения соединения.
     */
    private String proxoolURL;

    /**
     * Package-private, so only code in this package can point the instance at a pool.
     */
    void setURL(String url) {
        this.proxoolURL = url;
    }

    /**
     * Matches by prefix, so a message that adds details after the fixed text still counts, and a
     * null message gives false.
     */
    private static boolean checkMaximumConnections(SQLException e) {
    	if (e.getMessage() != null && e.getMessage().startsWith(MESSAGE)) {
            return true;
        }
        return false;
    }
    
    @Override
	public Connection getConnection() throws SQLException {
        try {
        	// Wrapping happens inside the try, so a failure while obtaining the connection or
        	// while wrapping it goes through the same translation below.
        	return wrapConnection(DriverManager.getConnection(this.proxoolURL));
        } catch (SQLException e) {
            // Only pool exhaustion is translated, which lets callers tell a full pool apart from
            // other database errors.
            if (checkMaximumConnections(e)) {
                throw new MaximumConnectionCountException(e.getMessage());
            } else {
                throw e;
            }
        }
    }
    
    @Override
	public Connection getConnection(String username, String password) throws SQLException {
        try {
            // Same flow as the no-argument version, with the credentials passed through to the
            // driver.
            return wrapConnection(DriverManager.getConnection(this.proxoolURL, username, password));
        } catch (SQLException e) {
            if (checkMaximumConnections(e)) {
                throw new MaximumConnectionCountException(e.getMessage());
            } else {
                throw e;
            }
        }
    }
    
    @Override
	public PrintWriter getLogWriter() throws SQLException {
        return DriverManager.getLogWriter();
    }

    @Override
	public void setLogWriter(final PrintWriter out) throws SQLException {
        DriverManager.setLogWriter(out);
    }

    @Override
	public void setLoginTimeout(final int seconds) throws SQLException {
        DriverManager.setLoginTimeout(seconds);
    }

    @Override
	public int getLoginTimeout() throws SQLException {
        return DriverManager.getLoginTimeout();
    }

    @SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
        // Matching uses exact class equality, so asking for DataSource or a subclass yields null
        // here.
        if (iface.equals(ProxoolDataSource.class)) {
            return (T) this;
        }
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        if (iface.equals(ProxoolDataSource.class)) {
            return true;
        }
        return false;
    }
    
    /**
     * The anonymous subclass adds kill. Locking on inner serialises kills of the same connection,
     * and ProxoolException is rethrown as SQLException to fit the declared signature.
     */
    private Connection wrapConnection(Connection conn) throws SQLException {
        return new DataSourceConnection(conn) {
            public void kill() throws SQLException {
                synchronized (inner) {
                    try {
                        ProxoolFacade.killConnecton(inner, false);
                    } catch (ProxoolException e) {
                        throw new SQLException(e);
                    }
                }
            }
        };
    }

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
	
}
