/*
 * Reconfigures a ConnectionService for a chosen database driver. Driver holds each engine's JDBC
 * driver class, dialect, URL prefix and suffix, and an optional action run afterwards.
 * initConnection closes the service and copies the driver values and the given URL, credentials
 * and schema into the service's own properties. It then runs that action.
 */
package ru.fentetec.platform.useradmin.service.connection;

import java.util.function.Consumer;

import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;

public class ConnectionServiceInitializer {

    public enum Driver {
        ORACLE(
                "oracle.jdbc.OracleDriver",
                "org.hibernate.dialect.OracleDialect",
                "jdbc:oracle:thin:@",
                ""),
        POSTGRESQL(
                "org.postgresql.Driver",
                "org.hibernate.dialect.PostgreSQLDialect",
                "jdbc:postgresql://",
                "?ApplicationName=useradmin&currentSchema=uadm,aud,app,public",
                ConnectionService::getEntityManager),
        IGNITE(
                "org.apache.ignite.IgniteJdbcThinDriver",
                "org.hibernate.dialect.H2Dialect",
                "jdbc:ignite:thin://",
                "");

        private final String driverClass;
        private final String dialect;
        private final String prefix;
        private final String postfix;

        private Consumer<ConnectionService> afterAction;
        Driver(String driverClass, String dialect, String prefix, String postfix) {
            this.driverClass = driverClass;
            this.dialect = dialect;
            this.prefix = prefix;
            this.postfix = postfix;
        }

        Driver(String driverClass, String dialect, String prefix, String postfix, Consumer<ConnectionService> afterAction) {
            this(driverClass, dialect, prefix, postfix);
            this.afterAction = afterAction;
        }

        public String collect(String server) {
            return prefix + server + postfix;
        }

        public void after(ConnectionService cs) {
            if (afterAction == null) {
                return;
            }
            afterAction.accept(cs);
        }
    }

    public static void initConnection(Driver driver, ConnectionService cs, ConnectionConfigurationProperties properties) {
        // Closing first discards the factory built from the old settings, so the next getter
        // builds a new one from the values written below.
        cs.close();
        cs.getProperties().setDialect(driver.dialect);
        cs.getProperties().setDriver(driver.driverClass);
        // The URL is copied as given, without going through collect.
        cs.getProperties().setUrl(properties.getUrl());
        cs.getProperties().setUsername(properties.getUsername());
        cs.getProperties().setPassword(properties.getPassword());
        cs.getProperties().setSchema(properties.getSchema());
        driver.after(cs);
    }
}
