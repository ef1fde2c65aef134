/*
 * Creates JDBC data sources for PostgreSQL or Oracle, checks the PostgreSQL server version, and
 * sets up an empty PostgreSQL database. createDataSource validates its arguments and picks the
 * driver by URL. The PostgreSQL path requires a lower-case owner, puts it in the search schema and
 * logs the server version through getVersion. initializeEmptyDB joins classpath SQL scripts and
 * generated audit DDL into one text via getInitializeScriptEmptyDB and getScriptFromFile. It runs
 * that text on one statement and logs the statement warnings afterwards.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformFactory;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.platform.postgresql.PostgreSql12Platform;
import org.osgi.framework.Version;
import org.postgresql.ds.PGSimpleDataSource;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.audit.AuditScriptsGenerator;

public class DbiConnectionUtils {
    /**
     * Minimum supported PostgreSQL version; it is also returned whenever the real version cannot
     * be determined.
     */
    private static final Version MIN_PG_VERSION = new Version("14.0.0");

    private static final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(DbiConnectionUtils.class);
    private static final String INIT_SCHEMA_APP_SCRIPT = "/scripts/initEmptyDBPostgres/initSchemaAPP.sql";
    private static final String INIT_SCHEMA_RTL_SCRIPT = "/scripts/initEmptyDBPostgres/initSchemaRTL.sql";
    private static final String INIT_SCHEMA_UADM_SCRIPT = "/scripts/initEmptyDBPostgres/initSchemaUADM.sql";
    private static final String INIT_CREATE_FUNCIONS = "/scripts/initEmptyDBPostgres/createPublicFunction.sql";
    private static final String INIT_CREATE_ROLES = "/scripts/initEmptyDBPostgres/createRoles.sql";
    private static final String INIT_CREATE_AUD_VIEWS = "/scripts/initEmptyDBPostgres/createAudViews.sql";

    /**
     * Получение версии Postgres из БД,
     * если по каким-то причинам версию полчить не вышло будет проставлена минимальная версия
     */
    public static Version getVersion(DataSource destDataSource) throws SQLException {
        // A null source returns the minimum version without querying.
        if (destDataSource == null) {
            return MIN_PG_VERSION;
        }
        // Kept when the query returns no row; the pattern then matches "0.0.0", giving a version
        // below the minimum.
        String checkV = "0.0.0";
        try (Connection pgConnection = destDataSource.getConnection();
             Statement st = pgConnection.createStatement();
             ResultSet rs = st.executeQuery("select version()");) {
            if (rs.next()) {
                checkV = rs.getString(1);
            }
        }
        // version() возвращает полную строку, из неё выделяется номер версии
        Pattern p = Pattern.compile("\\d+(\\.\\d+)+");
        // version() returns a long description, so the first run of digits with at least one dot
        // is taken. For example, "PostgreSQL 14.5 on x86_64..." yields "14.5".
        Matcher m = p.matcher(checkV);
        if (m.find()) {
            checkV = m.group();
            return new Version(checkV);
        } else {
            deploymentLogger.info(Messages.getString("NotParsVersionPG"));
        }
        return MIN_PG_VERSION;
    }

    /**
     * Проверка версии полученной из бд, если она ниже минимальной, выводится предупреждение
     */
    private static void checkVersion(PGSimpleDataSource ds) throws SQLException {
        // A version below the minimum only produces a log message; creation of the data source
        // continues.
        Version versionPG = getVersion(ds);
        deploymentLogger.info("PostgreSQL version " + versionPG.toString());
        if (versionPG.compareTo(MIN_PG_VERSION) < 0) {
            deploymentLogger.info(Messages.getString("WarningMinVersionPG"));
        }
    }

    public static PGSimpleDataSource createPgDataSource(String url, String user, String password, String owner) {
        // The owner must be entirely lower case, and this is checked before any connection is
        // made. createDataSource has already rejected a null or empty owner.
        if (!owner.equals(owner.toLowerCase())) {
            throw new DbiRuntimeException(String.format(Messages.getString("ConnectionSchemaContainsSymbolsInUpperCase"), owner));
        }
        try {
            PGSimpleDataSource ds = new PGSimpleDataSource();
            ds.setUrl(url);
            ds.setUser(user);
            ds.setPassword(password);
            // The owner goes in front of any current schema already set on the data source, such
            // as one from the URL. For example, an existing "public" with owner "app" gives
            // "app,public".
            ds.setCurrentSchema(Strings.isNullOrEmpty(ds.getCurrentSchema()) ? owner
                    : owner + "," + ds.getCurrentSchema());
            // This opens a real connection, so a wrong URL, wrong credentials or a missing driver
            // surface here, wrapped in DbiRuntimeException.
            checkVersion(ds);
            return ds;
        } catch (NoClassDefFoundError | Exception e) {
            throw new DbiRuntimeException(e);
        }
    }

    public static OracleDataSource createOraDataSource(String url, String user, String password, String owner) {
        try {
            // The Oracle path sets only URL and credentials; it applies no schema setting and no
            // version check.
            OracleDataSource ds = new OracleDataSource();
            ds.setURL(url);
            ds.setUser(user);
            ds.setPassword(password);
            return ds;
        } catch (NoClassDefFoundError | Exception e) {
            throw new DbiRuntimeException(e);
        }
    }


    /**
     * Определение типоа БД на входе создаем связь с PG или ORACEL
     */
    public static DataSource createDataSource(String url, String user, String password, String owner) {
        // URL, owner and user are mandatory, but the password may be empty.
        if (Strings.isNullOrEmpty(url)) {
            throw new DbiRuntimeException(Messages.getString("ConnectionURLIsNull"));
        }
        if (Strings.isNullOrEmpty(owner)) {
            throw new DbiRuntimeException(Messages.getString("ConnectionSchemaIsNull"));
        }
        if (Strings.isNullOrEmpty(user)) {
            throw new DbiRuntimeException(Messages.getString("ConnectionUserIsNull"));
        }
        // The substring check is case-sensitive, and any URL without "oracle" is treated as
        // PostgreSQL.
        if (url.contains("oracle")) {
            return createOraDataSource(url, user, password, owner);
        } else {
            return createPgDataSource(url, user, password, owner);
        }
    }

    /**
     * Метод для инициализации пустой БД: создание таблиц, функций, ролей настройка
     *
     * @param dataSource
     */
    public static void initializeEmptyDB(DataSource dataSource) throws SQLException, IOException {
        // Uses "app" as the schema that replaces the placeholder in the scripts.
        initializeEmptyDB(dataSource, "app");
    }

    /**
     * Метод для инициализации пустой БД: создание таблиц, функций, ролей настройка
     * @param dataSource
     * @param schema
     * @throws SQLException
     * @throws IOException
     */
    public static void initializeEmptyDB(DataSource dataSource, String schema) throws SQLException, IOException {
        try (Connection connection = dataSource.getConnection();
             Statement st = connection.createStatement()) {
            // The script is built while the connection is open because the audit part is generated
            // from the same data source.
            String sql = getInitializeScriptEmptyDB(schema, dataSource);
            if (Strings.isNullOrEmpty(sql)) {
                return;
            }
            deploymentLogger.info("Initialization DB.");
            try {
                // The whole concatenated script is sent in a single executeUpdate call.
                st.executeUpdate(sql);
                loggingInitDB(st);
            } catch (SQLException e) {
                // Warnings are logged on failure too, before the exception is rethrown, so
                // messages raised before the failing statement stay visible.
                loggingInitDB(st);
                deploymentLogger.error(e.getMessage());
                deploymentLogger.error("Initialization failed.");
                throw e;
            }
            deploymentLogger.info("Initialization success.");
        }
    }


    //регистрация расширения для ddlutils
    protected Platform prepareDBIPlatform() {
        // The platform class is registered under this name before createNewPlatformInstance is
        // called.
        PlatformFactory.registerPlatform("ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql12", PostgreSql12Platform.class);
        Platform platform = null;
        platform = PlatformUtils.createNewPlatformInstance();
        return platform;
    }


    /**
     * Marks where the schema name goes; it is substituted only in the APP and roles scripts.
     */
    private static final Pattern schemaPattern = Pattern.compile("\\{APP_SCHEMA_NAME\\}");

    /**
     * Parts are joined with newlines in a fixed order: APP, RTL, UADM, audit DDL, public
     * functions, roles, then audit views. The audit views come last and the roles follow the
     * functions.
     */
    public static String getInitializeScriptEmptyDB(String schema, DataSource dataSource) throws IOException, SQLException {
        StringBuilder sql = new StringBuilder();
        //APP
        Matcher matcher = schemaPattern.matcher(getScriptFromFile(INIT_SCHEMA_APP_SCRIPT));
        sql.append(matcher.replaceAll(schema));
        sql.append("\n");
        //RTL
        sql.append(getScriptFromFile(INIT_SCHEMA_RTL_SCRIPT));
        sql.append("\n");
        //UADM
        sql.append(getScriptFromFile(INIT_SCHEMA_UADM_SCRIPT));
        sql.append("\n");
        //AUD*View+APPS_AUDIT_DATA
        sql.append(AuditScriptsGenerator.getDdlInitAud(dataSource));
        sql.append("\n");
        // Создание функций в public
        sql.append(getScriptFromFile(INIT_CREATE_FUNCIONS));
        sql.append("\n");
        // Создание ролей с правами
        matcher = schemaPattern.matcher(getScriptFromFile(INIT_CREATE_ROLES));
        sql.append(matcher.replaceAll(schema));
        sql.append("\n");
        // Создание view для аудита
        sql.append(getScriptFromFile(INIT_CREATE_AUD_VIEWS));

        return sql.toString();
    }

    /**
     * Читаем из файла по пути filePatch скрипты
     */
    private static String getScriptFromFile(String filePatch) throws IOException {
        // The path is resolved against the classpath root. Lines are rejoined with "\n" and
        // trimmed, and a blank file yields null.
        try (
                InputStream inputStream = DbiConnectionUtils.class.getResourceAsStream(filePatch);
                Stream<String> stream = new BufferedReader(new InputStreamReader(inputStream)).lines();
        ) {
            String sql = stream.collect(Collectors.joining("\n")).trim();
            if (Strings.isNullOrEmpty(sql)) {
                return null;
            }
            return sql;
        }
    }

    private static void loggingInitDB(Statement st) throws SQLException {
        if (st == null) {
            return;
        }
        // Logs the first warning's message and then each message reached through getNextException,
        // until the chain ends.
        SQLWarning warn = st.getWarnings();
        if (warn == null) {
            return;
        }
        SQLException sqlEx = warn.getNextException();
        deploymentLogger.info(warn.getMessage());
        while (sqlEx != null) {
            deploymentLogger.info(sqlEx.getMessage());
            sqlEx = sqlEx.getNextException();
        }
    }
}
