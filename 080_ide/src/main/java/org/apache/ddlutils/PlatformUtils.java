package org.apache.ddlutils;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.apache.commons.lang.SerializationUtils;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.platform.SqlBuilder;
import org.apache.ddlutils.platform.axion.AxionPlatform;
import org.apache.ddlutils.platform.db2.Db2Platform;
import org.apache.ddlutils.platform.derby.DerbyPlatform;
import org.apache.ddlutils.platform.firebird.FirebirdPlatform;
import org.apache.ddlutils.platform.hsqldb.HsqlDbPlatform;
import org.apache.ddlutils.platform.interbase.InterbasePlatform;
import org.apache.ddlutils.platform.mckoi.MckoiPlatform;
import org.apache.ddlutils.platform.mssql.MSSqlPlatform;
import org.apache.ddlutils.platform.mysql.MySqlPlatform;
import org.apache.ddlutils.platform.oracle.Oracle8Platform;
import org.apache.ddlutils.platform.postgresql.PostgreSql12Platform;
import org.apache.ddlutils.platform.postgresql.PostgreSqlPlatform;
import org.apache.ddlutils.platform.sapdb.SapDbPlatform;
import org.apache.ddlutils.platform.sybase.SybasePlatform;

/**
 * The deployer's platform helpers: the platforms it registers with the {@link PlatformFactory}, reading
 * the current model of a schema, altering it to a desired model and running a DDL script with its
 * errors collected. It takes the place
 * of DdlUtils' own PlatformUtils, so it also tells the factory the database type of a JDBC driver, URL
 * or data source.
 */
public class PlatformUtils {

    /** JDBC sub-protocol (the part after "jdbc:") to the database name of the platform. */
    private static final Map<String, String> SUBPROTOCOL_TO_PLATFORM = new LinkedHashMap<>();

    /** JDBC driver class to the database name of the platform. */
    private static final Map<String, String> DRIVER_TO_PLATFORM = new LinkedHashMap<>();

    static {
        SUBPROTOCOL_TO_PLATFORM.put(PostgreSqlPlatform.JDBC_SUBPROTOCOL, PostgreSqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Oracle8Platform.JDBC_SUBPROTOCOL_THIN, Oracle8Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Oracle8Platform.JDBC_SUBPROTOCOL_OCI8, Oracle8Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Oracle8Platform.JDBC_SUBPROTOCOL_THIN_OLD, Oracle8Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MySqlPlatform.JDBC_SUBPROTOCOL, MySqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(DerbyPlatform.JDBC_SUBPROTOCOL, DerbyPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(HsqlDbPlatform.JDBC_SUBPROTOCOL, HsqlDbPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Db2Platform.JDBC_SUBPROTOCOL, Db2Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MSSqlPlatform.JDBC_SUBPROTOCOL, MSSqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MSSqlPlatform.JDBC_SUBPROTOCOL_NEW, MSSqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(SybasePlatform.JDBC_SUBPROTOCOL, SybasePlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(FirebirdPlatform.JDBC_SUBPROTOCOL, FirebirdPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(InterbasePlatform.JDBC_SUBPROTOCOL, InterbasePlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(AxionPlatform.JDBC_SUBPROTOCOL, AxionPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MckoiPlatform.JDBC_SUBPROTOCOL, MckoiPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(SapDbPlatform.JDBC_SUBPROTOCOL, SapDbPlatform.DATABASENAME);

        DRIVER_TO_PLATFORM.put(PostgreSqlPlatform.JDBC_DRIVER, PostgreSqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(Oracle8Platform.JDBC_DRIVER, Oracle8Platform.DATABASENAME);
        DRIVER_TO_PLATFORM.put("oracle.jdbc.OracleDriver", Oracle8Platform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(MySqlPlatform.JDBC_DRIVER, MySqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(DerbyPlatform.JDBC_DRIVER, DerbyPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(DerbyPlatform.JDBC_DRIVER_EMBEDDED, DerbyPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(HsqlDbPlatform.JDBC_DRIVER, HsqlDbPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(Db2Platform.JDBC_DRIVER, Db2Platform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(MSSqlPlatform.JDBC_DRIVER, MSSqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(MSSqlPlatform.JDBC_DRIVER_NEW, MSSqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(SybasePlatform.JDBC_DRIVER, SybasePlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(FirebirdPlatform.JDBC_DRIVER, FirebirdPlatform.DATABASENAME);
    }

    /**
     * The database name of the platform for a driver class or a JDBC URL (the URL wins), or null.
     */
    public String determineDatabaseType(String driverName, String jdbcConnectionUrl) {
        if (jdbcConnectionUrl != null && jdbcConnectionUrl.startsWith("jdbc:")) {
            String rest = jdbcConnectionUrl.substring("jdbc:".length());
            for (Map.Entry<String, String> entry : SUBPROTOCOL_TO_PLATFORM.entrySet()) {
                if (rest.startsWith(entry.getKey() + ":")) {
                    return entry.getValue();
                }
            }
        }
        return driverName == null ? null : DRIVER_TO_PLATFORM.get(driverName);
    }

    public String determineDatabaseType(DataSource dataSource) throws DatabaseOperationException {
        return determineDatabaseType(dataSource, null, null);
    }

    public String determineDatabaseType(DataSource dataSource, String username, String password)
            throws DatabaseOperationException {
        try (Connection connection = username == null
                ? dataSource.getConnection() : dataSource.getConnection(username, password)) {
            DatabaseMetaData metaData = connection.getMetaData();
            return determineDatabaseType(metaData.getDriverName(), metaData.getURL());
        } catch (SQLException e) {
            throw new DatabaseOperationException("Error while reading the database metadata: " + e.getMessage(), e);
        }
    }

    /**
     * A new instance of the deployer's PostgreSQL platform; it must be registered with the factory
     * under {@link PostgreSql12Platform#DATABASENAME} first.
     */
    public static Platform createNewPlatformInstance() {
        return PlatformFactory.createNewPlatformInstance(PostgreSql12Platform.DATABASENAME);
    }

    /**
     * A new instance of the Oracle platform registered with the factory under "Oracle10".
     */
    public static Platform createNewPlatformOracleInstance() {
        return PlatformFactory.createNewPlatformInstance("Oracle10");
    }

    /**
     * Runs a DDL script (one or more statements, function bodies included) on the connection. A
     * failing script gives one error carrying the database's message; nothing is thrown.
     */
    public static List<DBIElementException> evaluateBatch(Connection connection, Platform platform, String script) {
        List<DBIElementException> errors = new ArrayList<>();
        if (script == null || script.trim().isEmpty()) {
            return errors;
        }
        try (Statement statement = connection.createStatement()) {
            statement.execute(script);
        } catch (SQLException e) {
            errors.add(new DBIElementException(e.getMessage(), script));
        }
        return errors;
    }

    /**
     * The DDL that turns the current model into the desired one. The builder applies the changes to
     * the model it is given, so it works on a deep copy and the caller's current model stays as read.
     */
    public static String getAlterModelSql(Platform platform, Database currentModel, Database desiredModel) {
        StringWriter sql = new StringWriter();
        SqlBuilder builder = platform.getSqlBuilder();
        builder.setWriter(sql);
        try {
            builder.alterDatabase((Database) SerializationUtils.clone(currentModel), desiredModel, null);
        } catch (IOException e) {
            throw new DdlUtilsException(e);
        }
        return sql.toString();
    }

    /**
     * Turns the current model into the desired one on the connection; errors are collected, not
     * thrown.
     */
    public static List<DBIElementException> alterModel(Connection connection, Platform platform,
                                                       Database currentModel, Database desiredModel) {
        return evaluateBatch(connection, platform, getAlterModelSql(platform, currentModel, desiredModel));
    }

    /**
     * The model of the schema's tables of the given types, limited to the named tables when some are
     * named (matched without regard to case).
     */
    public static Database getModelTables(Platform platform, String name, String catalog, String schema,
                                          String[] tableTypes, String[] tables) {
        Database database = platform.readModelFromDatabase(name, catalog, schema, tableTypes);
        if (tables == null || tables.length == 0) {
            return database;
        }
        Set<String> wanted = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        wanted.addAll(Arrays.asList(tables));
        for (Table table : database.getTables()) {
            if (!wanted.contains(table.getName())) {
                database.removeTable(table);
            }
        }
        return database;
    }
}
