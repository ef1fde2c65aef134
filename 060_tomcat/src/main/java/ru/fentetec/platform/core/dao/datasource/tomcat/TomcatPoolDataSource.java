/*
 * Exposes a Tomcat JDBC pool as a data source whose connections go through the XA transaction
 * manager and are handed out wrapped. The constructor creates the Tomcat DataSource held in inner,
 * and the setters map platform pool settings onto it, converting second-based timeouts to
 * milliseconds. getReference lets JNDI rebuild the pool by alias through the lookup class.
 */
package ru.fentetec.platform.core.dao.datasource.tomcat;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.XAConnection;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PooledConnection;

import ru.fentetec.platform.core.dao.datasource.PoolDataSourceFacade;
import ru.fentetec.platform.core.dao.datasource.impl.DataSourceConnection;
import ru.fentetec.platform.core.dao.datasource.impl.xa.XAConnectionEmulation;
import ru.fentetec.platform.core.dao.datasource.impl.xa.XATransactionManager;
import ru.fentetec.platform.core.dao.sql.AbstractDataSourceWrapper;

public class TomcatPoolDataSource extends AbstractDataSourceWrapper<DataSource> implements PoolDataSourceFacade, Referenceable {

    public TomcatPoolDataSource() {
        super( new DataSource(), DataSource.class );
    }

    /**
     * Gives direct access to the Tomcat pool for settings the setters below do not map, as the
     * lookup class uses for validation options.
     */
    public DataSource getPoolDataSource() {
        return inner;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Holds the connection the supplier draws, because the manager may return null instead; it
        // stays null if the supplier is never called.
        AtomicReference<Connection> cnHolder = new AtomicReference<>();
        // Read-only connections are not enlisted in the XA transaction
        Supplier<XAConnection> xaConnectionSupplier = () -> {
            try {
                Connection cn = super.getConnection();
                cnHolder.set( cn );
                // A read-only connection is still kept in cnHolder but gets no XA emulation.
                return cn.isReadOnly() ? null : new XAConnectionEmulation( cn );
            }
            catch ( SQLException e ) {
                // Supplier cannot throw checked exceptions, so the SQLException is rethrown
                // unchecked.
                throw new RuntimeException( e );
            }
        };
        Connection conn = XATransactionManager.get().getConnection( this, xaConnectionSupplier );
        // Falls back to the connection the supplier drew when the manager returns null.
        if ( conn == null ) {
            conn = cnHolder.get();
        }
        return wrapConnection( conn );
    }

    @Override
    public Connection getConnection( String username, String password ) throws SQLException {
        // Credentials are fixed per pool through setUser and setPassword, so per-call credentials
        // are rejected.
        throw new SQLFeatureNotSupportedException();
    }

    private Connection wrapConnection( final Connection conn ) throws SQLException {
        return new DataSourceConnection( conn ) {
            @Override
            public void kill() throws SQLException {
                super.kill();
                // Flags the pooled connection discarded before closing it, so the Tomcat pool
                // drops it rather than returning it to the idle set.
                synchronized ( inner ) {
                    inner.unwrap( PooledConnection.class ).setDiscarded( true );
                    inner.close();
                }
            }
        };
    }

    @Override
    public Reference getReference() throws NamingException {
        Reference ref = new Reference( getClass().getName(), TomcatPoolDataSourceLookup.class.getName(), null );
        ref.add( new StringRefAddr( "alias", inner.getName() ) );
        return ref;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }

    public void setConnectionFactoryClassName( String className ) {
        inner.setDriverClassName( className );
    }

    public void setAlias( String alias ) {
        inner.setName( alias );
    }

    public String getAlias() {
        return inner.getName();
    }

    public void setUser( String user ) {
        inner.setUsername( user );
    }

    public void setPassword( String password ) {
        inner.setPassword( password );
    }

    public void setURL( String url ) {
        inner.setUrl( url );
    }

    public void setInitialPoolSize( int size ) {
        inner.setInitialSize( size );
    }

    public void setMinPoolSize( int size ) {
        inner.setMinIdle( size );
    }

    public void setMaxPoolSize( int size ) {
        // Active and idle limits take the same size; for example, 20 allows 20 borrowed
        // connections and keeps up to 20 idle.
        inner.setMaxActive( size );
        inner.setMaxIdle( size );
        inner.setMaxActive( size );
    }

    public void setInactiveConnectionTimeout( int timeout ) {
        // Seconds become milliseconds; for example, 300 gives 300000, and the int cast holds only
        // while the result fits in an int.
        inner.setMinEvictableIdleTimeMillis( (int) TimeUnit.SECONDS.toMillis( timeout ) );
    }

    public void setTimeoutCheckInterval( int interval ) {
        inner.setValidationInterval( (int) TimeUnit.SECONDS.toMillis( interval ) );
    }
}
