/*
 * Wraps an Oracle UCP PoolDataSourceImpl that the constructor creates and stores twice: as the
 * PoolDataSource that hands out connections and as the adapter that builds the pool and its MBean.
 * getConnection borrows a connection, with the static lebel properties when labelling is enabled,
 * and may attach a time-to-live callback. It returns a DataSourceConnection whose close skips
 * connections that are already closed and whose kill marks the connection invalid before closing
 * it. If borrowing or wrapping fails and the connection reports itself invalid, the whole pool is
 * recycled and one more attempt is made. getReference stores the pool name so UCPDataSourceLookup
 * can rebuild the object, and debug logging prints the database session id when a connection is
 * borrowed and when it is returned.
 */
package ru.fentetec.platform.core.dao.datasource.impl;

import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Level;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import oracle.ucp.TimeToLiveConnectionTimeoutCallback;
import oracle.ucp.UniversalConnectionPool;
import oracle.ucp.UniversalConnectionPoolAdapter;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.admin.UniversalConnectionPoolMBean;
import oracle.ucp.admin.UniversalConnectionPoolManager;
import oracle.ucp.admin.UniversalConnectionPoolManagerImpl;
import oracle.ucp.jdbc.ConnectionWithTimeToLiveTimeout;
import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceImpl;
import oracle.ucp.jdbc.ValidConnection;

import org.apache.log4j.Logger;

/**
 * DataSource-объект, использующий пул соединений Oracle UCP для получения соединений.
 */
public class UCPDataSource implements DataSource, UniversalConnectionPoolAdapter, Referenceable {

	private static final Logger logger = Logger.getLogger(UCPDataSource.class);
	
	/**
	 * Shared by every instance and never filled by this class; it is passed as the label set only
	 * when labelingCallbackEnabled is true.
	 */
	private static Properties lebel = new Properties();
	
	/**
	 * pds and ucpa refer to the same PoolDataSourceImpl and differ only in which interface they
	 * expose.
	 */
	protected PoolDataSource pds;

	protected UniversalConnectionPoolAdapter ucpa;
	
	/**
	 * Both flags default to false, giving a plain borrow without a time-to-live callback until the
	 * package-private setters change them.
	 */
	private boolean labelingCallbackEnabled;
	private boolean invalidateInTTL;
	
	public UCPDataSource() {
		// Для возможности получения логов от UCP:
		// set LogLevel as FINEST
		if (logger.isTraceEnabled()) {
			try
			{ 
				UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl
			            .getUniversalConnectionPoolManager();
				pMgr.setLogLevel(Level.FINEST);
			}
			    catch (UniversalConnectionPoolException e)
			{
			    logger.error(e);
			}  
		} 
		PoolDataSourceImpl ds = new PoolDataSourceImpl();
		pds = ds;
		ucpa = ds;
	}
	
	public PoolDataSource getPoolDataSource() {
		return pds;
	}
	
    void setLabelingCallbackEnabled(boolean value) {
    	this.labelingCallbackEnabled = value;
    }
    
    void setInvalidateInTTL(boolean value) {
    	this.invalidateInTTL = value;
    }
    
    /**
     * The existing callback is removed before a new TTLCallback is registered, so a reused
     * connection keeps only one. The casts require the pooled connection to implement
     * ConnectionWithTimeToLiveTimeout.
     */
    private Connection getWrapConnection(final Connection conn) throws SQLException {
    	if (invalidateInTTL) {
    		((ConnectionWithTimeToLiveTimeout)conn).removeTimeToLiveConnectionTimeoutCallback();
    		((ConnectionWithTimeToLiveTimeout)conn).registerTimeToLiveConnectionTimeoutCallback(new TTLCallback(conn));
    		if (logger.isDebugEnabled()) {
    			logger.debug(pds.getConnectionPoolName() + "#TTLCallback#" + conn.toString() + " register Callback.");
    		}
    	}
    	return wrapConnection(conn);
    }
    
    @Override
	public Connection getConnection() throws SQLException {

        Connection conn = null;
        try {
        	conn = this.labelingCallbackEnabled ? pds.getConnection(lebel) : pds.getConnection();
        	conn = getWrapConnection(conn);
        } catch (SQLException eSQL) {
        	// When the catch runs, conn is null if borrowing failed, and it holds the unwrapped
        	// connection if wrapping failed. No connection, or a still valid one, is not treated
        	// as a pool fault: the connection is closed and the original exception rethrown.
        	if ((conn == null) || ((ValidConnection)conn).isValid()) {
        		if (conn != null) {
        			try {
        				conn.close();
        			} catch (SQLException eClose) {
        				logger.warn(eClose);
        			}
        		}
        		throw eSQL;
        	}
            // An invalid connection leads to recycling the named pool, closing the bad connection
            // and making one more attempt. Any failure there closes whatever conn then holds and
            // surfaces as an unchecked RuntimeException.
            try {
                UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl
                        .getUniversalConnectionPoolManager();
                pMgr.recycleConnectionPool(pds.getConnectionPoolName());
                conn.close();
                conn = this.labelingCallbackEnabled ? pds.getConnection(lebel) : pds.getConnection();
            	conn = getWrapConnection(conn);
            } catch (Exception e) {
                try {
                    conn.close();
                } catch (SQLException eClose) {
                    logger.warn(eClose);
                }
                throw new RuntimeException("Error getting connection.", e);
			}
        }
    	return conn;
    }
    
    @Override
	public Connection getConnection(String username, String password) throws SQLException {
        // Same recovery as the no-argument version, with the credentials used for both attempts.
        Connection conn = null;
        try {
        	conn = this.labelingCallbackEnabled ? pds.getConnection(username, password, lebel) : pds.getConnection(username, password);
        	conn = getWrapConnection(conn);
        } catch (SQLException eSQL) {
        	if ((conn == null) || ((ValidConnection)conn).isValid()) {
        		if (conn != null) {
        			try {
        				conn.close();
        			} catch (SQLException eClose) {
        				logger.warn(eClose);
        			}
        		}
        		throw eSQL;
        	}
            try {
                UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl
                        .getUniversalConnectionPoolManager();
                pMgr.recycleConnectionPool(pds.getConnectionPoolName());
                conn.close();
                conn = this.labelingCallbackEnabled ? pds.getConnection(username, password, lebel) : pds.getConnection(username, password);
            	conn = getWrapConnection(conn);
            } catch (Exception e) {
                try {
                    conn.close();
                } catch (SQLException eClose) {
                    logger.warn(eClose);
                }
                throw new RuntimeException("Error getting connection.", e);
			}
        }
    	return conn;
    }
    
    @Override
	public PrintWriter getLogWriter() throws SQLException {
        // Unlike the DriverManager-based class, log writer and login timeout here belong to this
        // instance's pool data source.
        return pds.getLogWriter();
    }

    @Override
	public void setLogWriter(final PrintWriter out) throws SQLException {
        pds.setLogWriter(out);
    }

    @Override
	public void setLoginTimeout(final int seconds) throws SQLException {
        pds.setLoginTimeout(seconds);
    }

    @Override
	public int getLoginTimeout() throws SQLException {
        return pds.getLoginTimeout();
    }

    @SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
        // Exact class equality, so asking for DataSource yields null.
        if (iface.equals(UCPDataSource.class)) {
            return (T) this;
        }
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        if (iface.equals(UCPDataSource.class)) {
            return true;
        }
        return false;
    }
    
	@Override
	public UniversalConnectionPool createUniversalConnectionPool()
			throws Exception {
        // Both factory methods delegate to the PoolDataSourceImpl built in the constructor.
        return ucpa.createUniversalConnectionPool();
	}

	@Override
	public UniversalConnectionPoolMBean createUniversalConnectionPoolMBean()
			throws Exception {
        return ucpa.createUniversalConnectionPoolMBean();
	}
	
	/**
	 * Пишет в лог SID сессии БД для соединения.
	 */
	private static void logconnection(Connection conn, String prefix) {
		// The anonymous PL/SQL block returns the session id through its single out parameter. A
		// closed or null connection is skipped, and SQL errors are only logged, so logging never
		// breaks a borrow or a return.
		final String sidSQL = "begin ? := USERENV('sessionid'); end;";
        CallableStatement cs = null;
        try {
        	if ((conn != null) && !conn.isClosed()) {
        		cs = conn.prepareCall(sidSQL);
        		cs.registerOutParameter(1,Types.NUMERIC);
        		cs.executeUpdate();

                logger.debug("Connection SID "+prefix+" : " + cs.getInt(1));
        	}
        } catch (SQLException e) {
			logger.error(e);
        } finally {
            try {
                // An error while closing the statement is ignored so that it cannot hide the
                // logged result.
                if (cs != null) cs.close();
            } catch (SQLException e) {/*skip*/}
        }
	}
	
    /**
     * kill marks the connection invalid so the pool discards it instead of handing it out again;
     * the close in finally runs even if setInvalid throws.
     */
    private Connection wrapConnection(final Connection conn) throws SQLException {
    	if (logger.isDebugEnabled()) {
    		logconnection(conn, "get");
		}
		return new DataSourceConnection(conn) {
            public void kill() throws SQLException {
                synchronized (inner) {
                    try {
                		((ValidConnection)inner).setInvalid();
                    } finally {
                        inner.close();
                    }
                }
            }
            
            public void close() throws SQLException {
            	if (logger.isDebugEnabled()) {
            		logconnection(conn, "put");
				}
            	// A second close, or a close of a missing inner connection, only logs and returns.
            	if (inner == null || inner.isClosed()) {
            		logger.debug("Connection is already closed!");
            		return;
            	}
            	inner.close();
            }

        };
    }

	@Override
    public Reference getReference() throws NamingException {
        // The Reference names the runtime class and UCPDataSourceLookup as its factory, and it
        // stores the pool name under "alias" so that the factory can find the same pool.
        final Reference ref = new Reference(((Object) this).getClass().getName(),
				UCPDataSourceLookup.class.getName(), null);
		ref.add(new StringRefAddr("alias", this.getPoolDataSource()
				.getConnectionPoolName()));
        return ref;
    }
    
    /**
     * UCP calls handleTimedOutConnection when a connection's time to live expires. The first call
     * starts a thread running run, which marks the connection invalid, and later calls report
     * whether that work is still in progress.
     */
    private class TTLCallback implements TimeToLiveConnectionTimeoutCallback, Runnable {
    	
    	private final Connection conn;
    	
    	/**
    	 * executed is used only from the callback, while finished is volatile because the
    	 * invalidator thread writes it and the callback thread reads it.
    	 */
    	private boolean executed = false;
    	
		private volatile boolean finished = false;
		
		private String name;
    	
		TTLCallback(Connection conn) {
			super();
			this.conn=conn;
		}
		
		private String getName() {
			return pds.getConnectionPoolName()+"#TTLCallback#"+conn.toString();
		}
		
		public boolean handleTimedOutConnection() {
			
			try {
				if (conn.isClosed())
					return false;
				else if (finished) {
					logger.warn(name + " invalidator finished, return false");
					return false;
				} else {
					// Trace: on the first call the connection is open and the flags are false, so
					// a thread starts, executed becomes true and the result is true. A call made
					// while run is working also returns true; once run has set finished, the
					// result is false.
					if (!executed) {
						name = getName();
						Thread th = new Thread(this);
						th.setName(name + " invalidator");
						th.start();
						executed = true;
					}
					logger.warn(name + " invalidator in process, return true");
					return true;
				}
			} catch (Exception ee) {
				logger.warn(getName() + " exception.", ee);
				return false;
			}
		}
		
		/**
		 * finished is set in finally, so the callback stops returning true even when setInvalid
		 * throws.
		 */
		public void run() {
			try {
				logger.warn(name + " try set connection invalid.");
				if (!conn.isClosed()) {
					((ValidConnection)conn).setInvalid();
					logger.warn(name + " connection status is " + (((ValidConnection)conn).isValid() ? "" : "in") + "valid.");
				} else
					logger.warn(name + " connection is closed!");
			} catch (Exception ee) {
				logger.warn(name + " set connection invalid exception.", ee);
			} finally {
				finished = true;
			}
		}
    }

	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}

}
