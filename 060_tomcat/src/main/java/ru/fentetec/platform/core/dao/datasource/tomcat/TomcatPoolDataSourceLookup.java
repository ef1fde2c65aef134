/*
 * Creates and configures TomcatPoolDataSource instances from pool properties and closes their
 * Tomcat pools when the container shuts down. createPool builds a pool and runs configurePool,
 * which applies the base settings before four Tomcat-specific keys. onContainerShutdown walks the
 * pools the base class keeps in dsMap.
 */
package ru.fentetec.platform.core.dao.datasource.tomcat;

import java.sql.SQLException;
import java.util.Properties;

import org.apache.tomcat.jdbc.pool.DataSource;

import ru.fentetec.platform.core.dao.datasource.AbstractDataSourceLookup;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class TomcatPoolDataSourceLookup extends AbstractDataSourceLookup<TomcatPoolDataSource> {

    private static final ILogger LOGGER = Logger.getLogger( TomcatPoolDataSourceLookup.class );

    @Override
    protected void configurePool( TomcatPoolDataSource pool, Properties poolProperties ) {
        super.configurePool( pool, poolProperties );

        DataSource pds = pool.getPoolDataSource();
        // Each key is parsed with the given function and fed to the matching Tomcat setter:
        // default read-only flag, validation query, validation interval and borrow-time testing.
        setProperty( poolProperties, "default-read-only", null, pds::setDefaultReadOnly, Boolean::parseBoolean );
        setProperty( poolProperties, "validationQuery", null, pds::setValidationQuery, String::toString );
        setProperty( poolProperties, "validationInterval", null, pds::setValidationInterval, Long::parseLong );
        setProperty( poolProperties, "testOnBorrow", null, pds::setTestOnBorrow, Boolean::parseBoolean );
    }

    public void onContainerShutdown( ContainerShutdownEvent event ) {
        // With no map there is nothing to close.
        if ( dsMap == null ) {
            return;
        }
        for ( javax.sql.DataSource pds : dsMap.values() ) {
            try {
                // Only pools that unwrap to TomcatPoolDataSource are closed; a failure on one is
                // logged and the loop goes on to the rest.
                TomcatPoolDataSource tpds = pds.unwrap( TomcatPoolDataSource.class );
                if ( tpds != null ) {
                    tpds.getPoolDataSource().close();
                }
            }
            catch ( SQLException e ) {
                LOGGER.error( "Unable to stop and destroy pool on ContainerShutdownEvent", e );
            }
        }
    }

    @Override
    protected TomcatPoolDataSource createPool( String tag, Properties poolProperties ) throws Exception {
        TomcatPoolDataSource tomcatPoolDataSource = new TomcatPoolDataSource();
        configurePool( tomcatPoolDataSource, poolProperties );
        return tomcatPoolDataSource;
    }

    protected String getPropertiesPrefix() {
        return "tomcat";
    }
}
