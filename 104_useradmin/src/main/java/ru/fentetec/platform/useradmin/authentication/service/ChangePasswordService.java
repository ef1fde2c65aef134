/*
 * Changes the database password of the configured DATA connection user by opening a one-off JDBC
 * connection with the old password and the Oracle driver's new-password property, then updates the
 * stored user database context. The change happens only for the CORE database type; for any other
 * type the call returns without doing anything or raising an error.
 */
package ru.fentetec.platform.useradmin.authentication.service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;
import ru.fentetec.platform.useradmin.service.connection.UserDatabaseContextService;

@Service
public class ChangePasswordService implements IChangePasswordService {
	
	private static final Logger log = LoggerFactory.getLogger(ChangePasswordService.class);
	
	private final ConnectionServiceManager connectionServiceManager;
	private final OrmConfigurationProperties ormConfigurationProperties;
	private final UserDatabaseContextService userDatabaseContextService;
	
	@Override
	public void changePassword(String oldPassword, String newPassword) throws ChangePasswordException {
		if (ormConfigurationProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.CORE) {
			ConnectionService connectionService = connectionServiceManager.get(ConnectionService.ConnectionServiceName.DATA);
			changePassword(connectionService, oldPassword, newPassword);
			log.info("Password was changed");
		}
	}
	
	/**
	 * Any failure to connect, including a wrong old password or a rejected new one, is wrapped in
	 * ChangePasswordException and leaves the stored context untouched.
	 */
	private void changePassword(ConnectionService connectionService, String oldPassword, String newPassword) throws ChangePasswordException {
		ConnectionConfigurationProperties props = connectionService.getProperties();
		Properties connectionProps = createProperties(props, oldPassword, newPassword);
		try {
			Connection conn = DriverManager.getConnection(props.getUrl(), connectionProps);
			// The connection serves only the password change made during logon, so it is closed at
			// once.
			conn.close();
		} catch (Exception e) {
			throw new ChangePasswordException(e);
		}
		// The stored user context gets the new password only after the driver has changed it.
		userDatabaseContextService.changePassword(newPassword);
	}
	
	/**
	 * The user name comes from the connection configuration, not from the caller; only the
	 * passwords are supplied per call.
	 */
	private Properties createProperties(ConnectionConfigurationProperties props, String oldPassword, String newPassword) {
		Properties connectionProps = new Properties(); 
		connectionProps.put("user", props.getUsername()); 
		connectionProps.put("password", oldPassword); 
		// With this property set, the Oracle JDBC driver changes the account's password as part of
		// logging on with the old one.
		connectionProps.setProperty("oracle.jdbc.newPassword", newPassword);
		return connectionProps;
	}

	public ChangePasswordService(
			final ConnectionServiceManager connectionServiceManager,
			final OrmConfigurationProperties ormConfigurationProperties,
			final UserDatabaseContextService userDatabaseContextService) {
		this.connectionServiceManager = connectionServiceManager;
		this.ormConfigurationProperties = ormConfigurationProperties;
		this.userDatabaseContextService = userDatabaseContextService;
	}
}
