/*
 * Wraps a UCP pool data source so the platform can configure it through plain setters and hand out
 * pooled connections in its own DataSourceConnection wrapper. Each borrow goes through
 * getConnection. It optionally asks for labelled connections, attaches a time-to-live callback
 * when invalidateInTTL is set, and wraps the result. A borrow that fails on a connection already
 * marked invalid recycles the whole pool and retries once. TTLCallback marks an expired connection
 * invalid on its own thread. getReference lets the data source be bound in JNDI and rebuilt by
 * UCPDataSourceLookup from its pool alias.
 */
package ru.fentetec.platform.core.dao.datasource.ucp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Level;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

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

import ru.fentetec.platform.core.dao.datasource.PoolDataSourceFacade;
import ru.fentetec.platform.core.dao.datasource.impl.DataSourceConnection;
import ru.fentetec.platform.core.dao.sql.AbstractDataSourceWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Обертка над oracle.ucp.jdbc.PoolDataSourceImpl с полями, специфичными для данного случая.
 *
 */
public abstract class AbstractUCPDataSource<DS extends PoolDataSourceImpl> extends AbstractDataSourceWrapper<DS>
    implements PoolDataSourceFacade, UniversalConnectionPoolAdapter, Referenceable {

  private final static ILogger logger = Logger.getLogger(AbstractUCPDataSource.class);

  /**
   * Static, so it is shared by every instance; it is passed as the requested connection labels
   * only when labelingCallbackEnabled is true.
   */
  private static Properties lebel = new Properties();

  /**
   * Both flags start false and can only be set from this package; invalidateInTTL decides whether
   * getWrapConnection registers a TTLCallback on each borrowed connection.
   */
  private boolean labelingCallbackEnabled;
  private boolean invalidateInTTL;

  /**
   * When trace logging is on, raises the process-wide UCP manager log level to FINEST; if the
   * manager cannot be reached, the error is logged and construction continues.
   */
  protected AbstractUCPDataSource(DS inner, Class<DS> iface) {
    super(inner, iface);

    if (logger.isTraceEnabled()) {
      try {
        UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();
        pMgr.setLogLevel(Level.FINEST);
      } catch (UniversalConnectionPoolException e) {
        logger.error(e);
      }
    }
  }

  /**
   * Returns the wrapped UCP data source itself, so any change a caller makes through it acts on
   * this pool directly.
   */
  @Override
  public PoolDataSource getPoolDataSource() {
    return inner;
  }

  void setLabelingCallbackEnabled(boolean labelingCallbackEnabled) {
    this.labelingCallbackEnabled = labelingCallbackEnabled;
  }

  void setInvalidateInTTL(boolean invalidateInTTL) {
    this.invalidateInTTL = invalidateInTTL;
  }

  /**
   * Runs after every successful borrow. Any callback already registered on the connection is
   * removed first, so that one TTLCallback, bound to this connection, handles its time-to-live
   * expiry.
   */
  private Connection getWrapConnection(Connection conn) throws SQLException {
    if (invalidateInTTL) {
      ((ConnectionWithTimeToLiveTimeout) conn).removeTimeToLiveConnectionTimeoutCallback();
      ((ConnectionWithTimeToLiveTimeout) conn).registerTimeToLiveConnectionTimeoutCallback(new TTLCallback(conn));
      if (logger.isDebugEnabled()) {
        logger.debug(inner.getConnectionPoolName() + "#TTLCallback#" + conn.toString() + " register Callback.");
      }
    }
    return wrapConnection(conn);
  }


  /**
   * A failure before a connection exists, or on a connection that is still valid, is rethrown once
   * that connection is released. Only when the failing connection reports itself invalid is the
   * pool recycled, the bad connection closed and the borrow tried once more. An error on that
   * second attempt is rethrown as a RuntimeException with the cause attached.
   */
  @Override
  public Connection getConnection() throws SQLException {
    Connection conn = null;
    try {
      conn = labelingCallbackEnabled ? inner.getConnection(lebel) : inner.getConnection();
      conn = getWrapConnection(conn);
    } catch (SQLException eSQL) {
      // If inner.getConnection throws, conn is still null and the SQLException goes straight to
      // the caller. If wrapping throws but isValid is true, the connection is closed back to the
      // pool first so it is not held.
      if (conn == null || ((ValidConnection) conn).isValid()) {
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
        UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();
        // Recycling is done by pool name, so the retry below draws from the recycled pool.
        pMgr.recycleConnectionPool(inner.getConnectionPoolName());
        conn.close();

        // повторяем еще раз для получение общего эксепшена
        conn = labelingCallbackEnabled ? inner.getConnection(lebel) : inner.getConnection();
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


  /**
   * Same flow as getConnection(), with the given credentials passed to every borrow, including the
   * retry after a recycle.
   */
  @Override
  public Connection getConnection(String username, String password) throws SQLException {
    Connection conn = null;
    try {
      conn = labelingCallbackEnabled ? inner.getConnection(username, password, lebel) : inner.getConnection(username,
          password);
      conn = getWrapConnection(conn);
    } catch (SQLException eSQL) {
      if (conn == null || ((ValidConnection) conn).isValid()) {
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
        UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();
        pMgr.recycleConnectionPool(inner.getConnectionPoolName());
        conn.close();

        // повторяем еще раз для получение общего эксепшена
        conn = labelingCallbackEnabled ? inner.getConnection(username, password, lebel) : inner.getConnection(
            username, password);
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
  public UniversalConnectionPool createUniversalConnectionPool() throws Exception {
    return inner.createUniversalConnectionPool();
  }

  @Override
  public UniversalConnectionPoolMBean createUniversalConnectionPoolMBean() throws Exception {
    return inner.createUniversalConnectionPoolMBean();
  }

  /**
   * Fetches the Oracle session id of the connection through an anonymous PL/SQL block, for debug
   * logs. A null or closed connection is skipped, and a query error is logged rather than thrown.
   * The statement is closed in finally whenever it was created.
   */
  private static void logConnection(Connection conn, String prefix) {
    CallableStatement cs = null;
    try {
      if (conn == null || conn.isClosed()) {
        return;
      }
      cs = conn.prepareCall("begin ? := USERENV('sessionid'); end;");
      cs.registerOutParameter(1, Types.NUMERIC);
      cs.executeUpdate();
      logger.debug("Connection SID " + prefix + " : " + cs.getInt(1));
    } catch (SQLException e) {
      logger.error(e);
    } finally {
      try {
        if (cs != null) {
          cs.close();
        }
      } catch (SQLException e) {
        // ignore
      }
    }
  }

  /**
   * Inside the anonymous class, inner refers to the wrapped connection, not to this data source,
   * since isClosed and close are called on it.
   */
  private Connection wrapConnection(final Connection conn) throws SQLException {
    if (logger.isDebugEnabled()) {
      logConnection(conn, "get");
    }

    return new DataSourceConnection(conn) {

      @Override
      public void kill() throws SQLException {
        super.kill();
        // может не влезет, из-за race condition, но для того, чтобы убить коннект,
        // его надо пометить invalid и закрыть
        synchronized (inner) {
          try {
            // невалидный коннект при закрытии не вернется в пул, а будет удален
            ((ValidConnection) inner).setInvalid();
          } finally {
            inner.close();
          }
        }
      }

      // Logs the session id while the connection is still open, then closes it, which returns it
      // to the pool. A second close only writes a debug message instead of failing.
      @Override
      public void close() throws SQLException {
        if (logger.isDebugEnabled()) {
          logConnection(conn, "put");
        }
        if (inner != null && !inner.isClosed()) {
          inner.close();
        } else {
          logger.debug("Connection is already closed!");
        }
      }
    };
  }

  /**
   * Names UCPDataSourceLookup in this package as the object factory. The pool alias, stored under
   * the address type alias, is the only address the factory receives.
   */
  @Override
  public Reference getReference() throws NamingException {
    Reference ref = new Reference(getClass().getName(), UCPDataSourceLookup.class.getName(), null);
    ref.add(new StringRefAddr("alias", getPoolDataSource().getConnectionPoolName()));
    return ref;
  }


  /**
   * Registered per borrowed connection when invalidateInTTL is set. When the connection outlives
   * its time-to-live, the pool calls handleTimedOutConnection. The first call starts a separate
   * thread running run(), which marks the connection invalid, and calls made while that thread
   * works return true. After the thread has finished, when the connection is already closed, or
   * when an error occurs, it returns false.
   */
  private class TTLCallback implements TimeToLiveConnectionTimeoutCallback, Runnable {

    private final Connection conn;
    /**
     * executed prevents a second invalidator thread from starting. finished is volatile because
     * the invalidator thread writes it and the pool's calling thread reads it.
     */
    private boolean executed = false;
    private volatile boolean finished = false;
    private String name;

    TTLCallback(Connection conn) {
      this.conn = conn;
    }

    private String getName() {
      return inner.getConnectionPoolName() + "#TTLCallback#" + conn.toString();
    }

    @Override
    public boolean handleTimedOutConnection() {
      try {
        if (conn.isClosed()) {
          return false;
        }
        if (finished) {
          logger.warn(name + " invalidator finished, return false");
          return false;
        }
        if (!executed) {
          // name is set before the thread starts, so run() always logs with it filled in.
          name = getName();
          Thread th = new Thread(this);
          th.setName(name + " invalidator");
          th.start();
          executed = true;
        }
        logger.warn(name + " invalidator in process, return true");
        return true;
      } catch (Exception ee) {
        logger.warn(getName() + " exception.", ee);
        return false;
      }
    }

    @Override
    public void run() {
      try {
        logger.warn(name + " try set connection invalid.");
        if (!conn.isClosed()) {
          ((ValidConnection) conn).setInvalid();
          logger.warn(name + " connection status is " + (((ValidConnection) conn).isValid() ? "" : "in") + "valid.");
        } else {
          logger.warn(name + " connection is closed!");
        }
      } catch (Exception ee) {
        logger.warn(name + " set connection invalid exception.", ee);
      } finally {
        finished = true;
      }
    }

  }

  // =========================================================================
  // Setters
  // =========================================================================

  @SuppressWarnings("deprecation")
  public void setConnectionFactoryClassName(String className) {
    // Each setter below forwards to the matching UCP setting on the wrapped data source and
    // rethrows its checked SQLException unchecked, so it can serve as a plain property setter, as
    // in the lookup's configurePool.
    try {
      inner.setConnectionFactoryClassName(className);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The alias is the UCP pool name: the pool manager, the JNDI reference and the debug logs all
   * identify the pool by it.
   */
  public void setAlias(String alias) {
    try {
      inner.setConnectionPoolName(alias);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public String getAlias() {
    return inner.getConnectionPoolName();
  }

  public void setUser(String user) {
    try {
      inner.setUser(user);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setPassword(String password) {
    try {
      inner.setPassword(password);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setURL(String url) {
    try {
      inner.setURL(url);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setInitialPoolSize(int size) {
    try {
      inner.setInitialPoolSize(size);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setMinPoolSize(int size) {
    try {
      inner.setMinPoolSize(size);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setMaxPoolSize(int size) {
    try {
      inner.setMaxPoolSize(size);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setInactiveConnectionTimeout(int timeout) {
    try {
      inner.setInactiveConnectionTimeout(timeout);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setTimeoutCheckInterval(int interval) {
    try {
      inner.setTimeoutCheckInterval(interval);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setTimeToLiveTimeout(int timeout) {
    try {
      // It sets UCP's time-to-live connection timeout, the expiry that triggers TTLCallback.
      inner.setTimeToLiveConnectionTimeout(timeout);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setAbandonedConnectionTimeout(int timeout) {
    try {
      inner.setAbandonedConnectionTimeout(timeout);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setConnectionWaitTimeout(int timeout) {
    try {
      inner.setConnectionWaitTimeout(timeout);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setValidateConnectionOnBorrow(boolean validate) {
    try {
      inner.setValidateConnectionOnBorrow(validate);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public void setSQLForValidateConnection(String sql) {
    try {
      inner.setSQLForValidateConnection(sql);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }
}
