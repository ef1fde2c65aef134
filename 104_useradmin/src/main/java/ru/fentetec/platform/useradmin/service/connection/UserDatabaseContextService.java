/*
 * Keeps the connection settings of one HTTP session. The target-class scoped proxy lets singletons
 * such as ConnectionServiceManager reach the current session's instance.
 */
package ru.fentetec.platform.useradmin.service.connection;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;

@Service
@Scope(value = "session", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class UserDatabaseContextService {
    private ConnectionConfigurationProperties connectionConfigurationProperties;

    public void setConnectionConfigurationProperties(ConnectionConfigurationProperties connectionConfigurationProperties) {
        // Normalises the URL through the ORACLE driver rule before storing it, changing the
        // caller's object in place.
        connectionConfigurationProperties.setUrl(ConnectionServiceInitializer.Driver.ORACLE.collect(connectionConfigurationProperties.getUrl()));
        this.connectionConfigurationProperties = connectionConfigurationProperties;
    }

    public void changePassword(String password) {
        // Before any settings are stored there is nothing to update, so the call is ignored.
        if (connectionConfigurationProperties != null) {
            connectionConfigurationProperties.setPassword(password);
        }
    }

    public ConnectionConfigurationProperties getConnectionConfigurationProperties() {
        return connectionConfigurationProperties;
    }
}
