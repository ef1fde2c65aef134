/*
 * Opens JDBC connections for URLs of the form core:<segment>:<target-url> by stripping the core:
 * prefix and the segment after it, then handing the rest to DriverManager so another registered
 * driver opens it. The static block registers one instance with DriverManager when the class
 * loads. Before delegating, getConnection may decrypt the password and wallet password in the
 * caller's Properties, and it may set the JVM-wide oracle.net.tns_admin property. The returned
 * connection is then configured as an OracleConnection with implicit statement caching and
 * auto-commit turned off.
 */
package oracle.jdbcftc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.util.PasswordDecryptor;

public class CoreConnectionDriver implements Driver {
    private static final String CORE_URL = "core";
    private static final String URL_DELIMITER = ":";
    private static CoreConnectionDriver instance = null;
    static {
        instance = null;
        try {
            if (instance == null) {
                instance = new CoreConnectionDriver();
                DriverManager.registerDriver(instance);
            }
        } catch (RuntimeException e) {
            System.out.println(e.getMessage());
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    public static String removeCorePrefix(String url) {
        if (!isCoreURL(url)) {
            return url;
        }
        url = url.substring((CORE_URL+URL_DELIMITER).length());
        int delimInd = url.indexOf(URL_DELIMITER);
        if (delimInd < 0) {
            return url;
        }
        return url.substring(delimInd + URL_DELIMITER.length());
    }

    private static boolean isCoreURL(String url) {
        return url.startsWith(CORE_URL + URL_DELIMITER);
    }

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // Same stripping as removeCorePrefix, except a URL with no segment delimiter makes connect
        // return null rather than the remainder.
        url = url.substring((CORE_URL+URL_DELIMITER).length());

		int delimInd = url.indexOf(URL_DELIMITER);
        if (delimInd < 0) {
            return null;
        }
        url = url.substring(delimInd + URL_DELIMITER.length());
        // This writes into the caller's Properties object, so the terminal entry stays there after
        // the call.
        info.put("v$session.terminal", ContainerBootstrap.getFullHostName());
        Connection connection = getConnection(url, info);
        try {
            // A delegate connection that is not an OracleConnection throws ClassCastException
            // here, which the catch below handles like any other setup failure.
            OracleConnection oracleConnection = (OracleConnection) connection;
            oracleConnection.setImplicitCachingEnabled(true);
            // A missing or non-numeric container setting makes parseInt throw
            // NumberFormatException, so the new connection is closed and the exception is
            // rethrown.
            oracleConnection.setStatementCacheSize(Integer.parseInt(GlobalSettings.get().getContainerSetting("oracle.statement.cache.size")));
            oracleConnection.setAutoCommit(false);
        } catch (SQLException | RuntimeException e) {
            try {
                // Closing keeps a half-configured connection from leaking; a failure to close is
                // attached to the original exception rather than replacing it.
                connection.close();
            } catch (SQLException closeEx) {
                e.addSuppressed(closeEx);
            }
            throw e;
        }
		return connection;
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return isCoreURL(url);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		return null;
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
        return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return true;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}


    private static Connection getConnection(String url, Properties props) throws SQLException {
        try {
            // If decryption throws, the password property keeps whatever value it already had.
            props.setProperty("password", PasswordDecryptor.decrypt(props.getProperty("password")));
        } catch (Exception e) {}

        String wallet_location = props.getProperty("oracle.net.wallet_location", "");
        // When a wallet location is given, user and password are removed so the login relies on
        // the wallet.
        if (wallet_location.length() > 0) {
            props.remove("user");
            props.remove("password");
            String wallet_password = props.getProperty("oracle.net.wallet_password", "");
            if (wallet_password.length() > 0) {
                try {
                    props.setProperty("oracle.net.wallet_password", PasswordDecryptor.decrypt(wallet_password));
                } catch (Exception e) {}
            }

            String tns_admin = GlobalSettings.get().getContainerSetting("oracle.net.tns_admin");
            if (tns_admin != null) {
                // This system property is process-wide, so every later Oracle Net lookup in the
                // JVM sees it.
                System.setProperty("oracle.net.tns_admin", tns_admin);
            }
        }
        // DriverManager picks a driver that accepts the stripped URL; once the core: prefix is
        // gone, this driver normally does not match it.
        return DriverManager.getConnection(url, props);
    }
}
