/*
 * Keeps Oracle database change notification registrations, reusing one registration per database
 * name through a static map keyed by the connection's "database" property. registerNotification
 * adds a listener to that shared registration and runs a query on a statement bound to it, which
 * adds the table to the registration. unregisterNotification only detaches a listener.
 * unregisterDatabaseChangeNotification ends the registration on the server and clears its map
 * entry, so the next call creates a new one.
 */
package ru.fentetec.platform.dbchangenotification;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleStatement;
import oracle.jdbc.dcn.DatabaseChangeListener;
import oracle.jdbc.dcn.DatabaseChangeRegistration;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DBChangeNotification {
    private static final ILogger logger = Logger.getLogger(DBChangeNotification.class);

    private static final String PROPERTY_NAME = "database";

    /**
     * Keyed by the "database" connection property; a connection without that property gets a new
     * registration on every getDCR call.
     */
    private static HashMap<String, DatabaseChangeRegistration> dcrMap = new HashMap<>();

    private static DatabaseChangeRegistration getDCR(OracleConnection connection) throws SQLException {
        String key = connection.getProperties().getProperty(PROPERTY_NAME);
        if (key != null && dcrMap.containsKey(key)) {
            return dcrMap.get(key);
        }
        Properties prop = new Properties();
        // Asks the driver to include the row ids of changed rows in each notification event.
        prop.setProperty("DCN_NOTIFY_ROWIDS", "true");
        DatabaseChangeRegistration dcr = connection.registerDatabaseChangeNotification(prop);
        // Registrations are cached per database name; without a name there is nothing to cache under
        if (key != null) {
            dcrMap.put(key, dcr);
        }
        return dcr;
    }

    private static void removeDCR(OracleConnection connection) {
        String key = connection.getProperties().getProperty(PROPERTY_NAME);
        if (key != null) {
            dcrMap.remove(key);
        }
    }

    public static void registerDatabaseChangeNotification(OracleConnection connection) throws SQLException {
        getDCR(connection);
    }

    public static void unregisterDatabaseChangeNotification(OracleConnection connection) throws SQLException {
        // getDCR creates a registration when none is cached, so calling this without a prior
        // registration registers and then immediately unregisters.
        DatabaseChangeRegistration dcr = getDCR(connection);
        if (connection != null && dcr != null) {
            connection.unregisterDatabaseChangeNotification(dcr);
            // Clearing the entry keeps later calls from reusing a registration the server has
            // already dropped.
            removeDCR(connection);
        }
    }

    public static void registerNotification(String tableName, OracleConnection connection,
            DatabaseChangeListener dbcnListener) throws SQLException {
        logger.info("Start registration notification for table " + tableName + ".");
        DatabaseChangeRegistration dcr = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            dcr = getDCR(connection);
            dcr.addListener(dbcnListener);

            stmt = connection.createStatement();
            ((OracleStatement) stmt).setDatabaseChangeRegistration(dcr);
            // The query returns no rows and exists only to attach the table; for tableName
            // "ORDERS" it runs "select 1 from ORDERS where 1=2".
            rs = stmt.executeQuery("select 1 from " + tableName + " where 1=2");

            rs.next();
            String[] tableNames = dcr.getTables();
            for (int i = 0; i < tableNames.length; i++) {
                logger.info(tableNames[i] + " is part of the registration.");
            }

            rs.close();
            stmt.close();
        } catch (SQLException e) {
            logger.error("Registration error for table " + tableName + ".", e);
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public static void unregisterNotification(String tableName, OracleConnection connection,
            DatabaseChangeListener dbcnListener) throws SQLException {
        logger.info("unRegistration notification for table " + tableName + ".");
        DatabaseChangeRegistration dcr = null;
        try {
            dcr = getDCR(connection);
            // The table stays in the registration; only this listener stops receiving its events.
            dcr.removeListener(dbcnListener);
        } catch (SQLException e) {
            logger.error("Registration error for table " + tableName + ".", e);
            throw e;
        }
    }
}
