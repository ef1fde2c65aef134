/*
 * Checks that a failed password change leaves the stored password untouched. The test builds a
 * data ConnectionService pointing at port 1 on loopback, a manager stub that always returns it,
 * and a login context holding the password "old". changePassword must then throw
 * ChangePasswordException, and the context must still report "old".
 */
package ru.fentetec.platform.useradmin.authentication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;
import ru.fentetec.platform.useradmin.service.connection.UserDatabaseContextService;

public class ChangePasswordServiceTest {

    /** The database cannot be reached: the password stays unchanged, and so does the user's stored one. */
    @Test
    public void failedChangeKeepsTheStoredPassword() {
        ConnectionConfigurationProperties data = new ConnectionConfigurationProperties();
        // Port 1 on loopback serves as an address with no database, so the change is expected to
        // fail.
        data.setUrl("jdbc:postgresql://127.0.0.1:1/test");
        data.setUsername("postgres");
        ConnectionService connectionService = new ConnectionService(ConnectionService.ConnectionServiceName.DATA, data,
                null, OrmConfigurationProperties.DatabaseType.CORE, null);
        // Anonymous stub that bypasses the manager's own lookup: every service name yields the
        // unreachable connection service.
        ConnectionServiceManager manager = new ConnectionServiceManager(null, null) {
            @Override
            public ConnectionService get(ConnectionService.ConnectionServiceName connectionServiceName) {
                return connectionService;
            }
        };
        OrmConfigurationProperties orm = new OrmConfigurationProperties();
        orm.setDatabase(OrmConfigurationProperties.DatabaseType.CORE);
        ConnectionConfigurationProperties login = new ConnectionConfigurationProperties();
        login.setUrl("127.0.0.1:1/test");
        login.setPassword("old");
        UserDatabaseContextService context = new UserDatabaseContextService();
        context.setConnectionConfigurationProperties(login);

        try {
            // Reaching fail means changePassword returned normally, which the unreachable database
            // must rule out.
            new ChangePasswordService(manager, orm, context).changePassword("old", "new");
            fail("the change cannot succeed");
        } catch (ChangePasswordException expected) {
            // The old password must survive the failure. A context updated before the database
            // call succeeded would show "new" here.
            assertEquals("old", context.getConnectionConfigurationProperties().getPassword());
        }
    }
}
