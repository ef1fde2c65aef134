/*
 * Finds the ConnectionService beans in the Spring context, initialises each with the current
 * session's connection settings, and tests a login against either a JNDI pool or a service's own
 * URL. A test builds a throwaway ConnectionProvider, opens one connection with the given
 * credentials and closes it at once. Errors are reduced to the message of their SQL-level cause
 * and rethrown as TestConnectionException.
 */
package ru.fentetec.platform.useradmin.service.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionPoolConfigurationProperties;
import ru.fentetec.platform.useradmin.service.connection.provider.ConnectionProvider;
import ru.fentetec.platform.useradmin.service.connection.provider.ExternalConnectionProvider;
import ru.fentetec.platform.useradmin.service.connection.provider.InternalConnectionProvider;

public class ConnectionServiceManager implements Iterable<ConnectionService> {

    private static final Logger log = LoggerFactory.getLogger(ConnectionServiceManager.class);

    private final ApplicationContext context;

    private final UserDatabaseContextService userDatabaseContextService;

    @Override
    public Iterator<ConnectionService> iterator() {
        // Queries the context on every call, so iteration sees whatever ConnectionService beans
        // exist at that moment.
        return context.getBeansOfType(ConnectionService.class).values().iterator();
    }

    public ConnectionService get(ConnectionService.ConnectionServiceName connectionServiceName) {
        // The bean map is keyed by bean name, so this finds a service only when its bean name
        // matches the enum's name; an unknown name yields null.
        return context.getBeansOfType(ConnectionService.class).get(connectionServiceName.getConnectionServiceName());
    }

    public void testConnection(ConnectionPoolConfigurationProperties connectionPoolProperties,
                               ConnectionService.ConnectionServiceName connectionServiceName, String username,
                               String password) throws TestConnectionException {
        Connection connection;
        try {
            ConnectionProvider connectionProvider = getConnectionProvider(connectionPoolProperties,
                    connectionServiceName);
            connection = connectionProvider.getConnection(username, password);
            // The connection only proves the credentials work, so it is closed at once. Provider
            // failures already arrive as TestConnectionException, so the catch below handles only
            // a SQLException from close().
            connection.close();
        } catch (SQLException e) {
            log.error("Test connection is fail");
            throw new TestConnectionException(SQLExceptionReasonProvider.getReason(e).getMessage());
        }
    }

    private ConnectionProvider getConnectionProvider(ConnectionPoolConfigurationProperties connectionPoolProperties,
                                                     ConnectionService.ConnectionServiceName connectionServiceName
    ) throws TestConnectionException {
        // An external pool is reached through its JNDI name; otherwise the URL comes from the
        // named service's own properties.
        return connectionPoolProperties.isExternal() ?
                new ExternalConnectionProvider(connectionPoolProperties.getDatasource())
                : new InternalConnectionProvider(get(connectionServiceName).getProperties().getUrl());
    }

    public void initConnections() throws TestConnectionException {
        for (ConnectionService connectionService : this) {
            try {
                // Passes the session's settings, which are null until
                // UserDatabaseContextService.setConnectionConfigurationProperties has run. The
                // first failure ends the loop, so later services are not initialised.
                ConnectionServiceInitializer.initConnection(ConnectionServiceInitializer.Driver.ORACLE, connectionService, userDatabaseContextService.getConnectionConfigurationProperties());
            } catch (Exception e) {
                log.error(e.getMessage());
                throw new TestConnectionException(SQLExceptionReasonProvider.getReason(e).getMessage());
            }
        }
    }

    public ConnectionServiceManager(final ApplicationContext context,
                                    final UserDatabaseContextService userDatabaseContextService) {
        this.context = context;
        this.userDatabaseContextService = userDatabaseContextService;
    }

}
