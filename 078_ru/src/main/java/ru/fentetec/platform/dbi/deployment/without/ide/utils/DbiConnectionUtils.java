/*
 * Builds PostgreSQL or Oracle data sources from a URL, credentials and schema owner, reads the
 * server version, and assembles and runs the SQL that prepares an empty PostgreSQL database.
 * createDataSource checks its inputs and picks the driver from the URL text. The PostgreSQL path
 * puts the owner schema first on the search path and logs a warning when the server reports a
 * version below 14.0.0. initializeEmptyDB joins classpath scripts and the audit DDL into one text,
 * executes it in a single call and logs the statement's warning chain.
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
   * Returned as text when no data source or connection is given, and the source of MIN_PG_VERSION.
   */
  public static final String PG14 = "14.0.0";
  private static final Version MIN_PG_VERSION = new Version(PG14);
  private static final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(DbiConnectionUtils.class);

  private static final String INIT_SCHEMA_APP_SCRIPT = "/scripts/initEmptyDBPostgres/initSchemaAPP.sql";
  private static final String INIT_SCHEMA_RTL_SCRIPT = "/scripts/initEmptyDBPostgres/initSchemaRTL.sql";
  private static final String INIT_SCHEMA_UADM_SCRIPT = "/scripts/initEmptyDBPostgres/initSchemaUADM.sql";
  private static final String INIT_CREATE_FUNCIONS = "/scripts/initEmptyDBPostgres/createPublicFunction.sql";
  private static final String INIT_CREATE_ROLES = "/scripts/initEmptyDBPostgres/createRoles.sql";
  private static final String INIT_CREATE_AUD_VIEWS = "/scripts/initEmptyDBPostgres/createAudViews.sql";
  private static final String INIT_CREATE_RTL_VIEWS = "/scripts/initEmptyDBPostgres/createRTLViews.sql";

  /**
   * The connection is held only for this one query and closed by try-with-resources; a null data
   * source yields PG14 without touching the database.
   */
  public static String findVersion(DataSource destDataSource, String command, String param) throws SQLException {
    if (destDataSource == null) {
      return PG14;
    }

    try (Connection pgConnection = destDataSource.getConnection()) {
      return findVersion(pgConnection, command, param);
    }
  }

  /**
   * Runs command and param joined by one space and returns column 1 of the first row; an empty
   * result set leaves the "0.0.0" default.
   */
  public static String findVersion(Connection connection, String command, String param) throws SQLException {
    if (connection == null) {
      return PG14;
    }

    String checkV = "0.0.0";

    try (Statement st = connection.createStatement();
        ResultSet rs = st.executeQuery(command + " " + param)) {
      if (rs.next()) {
        checkV = rs.getString(1);
      }
    }
    return checkV;
  }

  public static Version getVersion(DataSource destDataSource) throws SQLException {
    if (destDataSource == null) {
      return MIN_PG_VERSION;
    }

    try (Connection pgConnection = destDataSource.getConnection()) {
      return getVersion(pgConnection);
    }
  }

  /**
   * Reads the text of version() and keeps only the first dotted number in it. For example
   * "PostgreSQL 14.5 on x86_64" yields "14.5", which becomes Version 14.5.0.
   */
  public static Version getVersion(Connection connection) throws SQLException {
    if (connection == null) {
      return MIN_PG_VERSION;
    }

    String checkV = "0.0.0";

    try (Statement st = connection.createStatement();
        ResultSet rs = st.executeQuery("select version()")) {
      if (rs.next()) {
        checkV = rs.getString(1);
      }
    }

    // At least one dot is required, so a bare "14" does not match and falls through to the minimum
    // version.
    Pattern p = Pattern.compile("\\d+(\\.\\d+)+");
    Matcher m = p.matcher(checkV);
    if (m.find()) {
      checkV = m.group();
      return new Version(checkV);
    }

    // An unparsable reply is treated as the minimum version, so it never triggers the
    // below-minimum warning in checkVersion.
    deploymentLogger.info(Messages.getString("NotParsVersionPG"));
    return MIN_PG_VERSION;
  }

  /**
   * Only logs; an older server still gets its data source returned by createPgDataSource.
   */
  private static void checkVersion(PGSimpleDataSource ds) throws SQLException {
    Version versionPG = getVersion(ds);

    deploymentLogger.info("PostgreSQL version " + versionPG.toString());

    // Example: 13.9.0 compares below 14.0.0 and produces the warning; 14.0.0 itself does not.
    if (versionPG.compareTo(MIN_PG_VERSION) < 0) {
      deploymentLogger.info(String.format(Messages.getString("WarningMinVersionPG"),
          MIN_PG_VERSION, MIN_PG_VERSION));
    }
  }

  /**
   * The owner must be non-null and fully lower case: "app" passes, "App" is rejected before any
   * connection is attempted.
   */
  public static PGSimpleDataSource createPgDataSource(String url, String user, String password,
      String owner) {
    if (!owner.equals(owner.toLowerCase())) {
      throw new DbiRuntimeException(
          String.format(Messages.getString("ConnectionSchemaContainsSymbolsInUpperCase"), owner));
    }
    try {
      PGSimpleDataSource ds = new PGSimpleDataSource();
      ds.setUrl(url);
      ds.setUser(user);
      ds.setPassword(password);
      // If a schema was already set from the URL, the owner is put in front of it, so "public"
      // becomes "app,public"; otherwise the owner alone is used.
      ds.setCurrentSchema(
          Strings.isNullOrEmpty(ds.getCurrentSchema()) ? owner : owner + "," + ds.getCurrentSchema());
      // Opens a real connection, so an unreachable server makes creation fail here with
      // DbiRuntimeException.
      checkVersion(ds);
      return ds;
    } catch (NoClassDefFoundError | Exception e) {
      throw new DbiRuntimeException(e);
    }
  }

  /**
   * Sets only the URL and credentials; no schema setting or version check is applied on this path.
   */
  public static OracleDataSource createOraDataSource(String url, String user, String password,
      String owner) {
    try {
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
   * Checks run in the order URL, owner, user; the password may be null or empty. Any URL
   * containing "oracle" goes to the Oracle data source, every other URL to PostgreSQL.
   */
  public static DataSource createDataSource(String url, String user, String password, String owner) {
    if (Strings.isNullOrEmpty(url)) {
      throw new DbiRuntimeException(Messages.getString("ConnectionURLIsNull"));
    } else {
      if (Strings.isNullOrEmpty(owner)) {
        throw new DbiRuntimeException(Messages.getString("ConnectionSchemaIsNull"));
      }
      if (Strings.isNullOrEmpty(user)) {
        throw new DbiRuntimeException(Messages.getString("ConnectionUserIsNull"));
      }
    }

    if (url.contains("oracle")) {
      return createOraDataSource(url, user, password, owner);
    }
    return createPgDataSource(url, user, password, owner);
  }


  /**
   * Uses "app" as the schema name substituted into the scripts.
   */
  public static void initializeEmptyDB(DataSource dataSource)
      throws SQLException, IOException {
    initializeEmptyDB(dataSource, "app");
  }

  /**
   * An empty assembled script means nothing is executed and nothing is logged. The whole script is
   * passed to one executeUpdate call.
   */
  public static void initializeEmptyDB(final DataSource dataSource, final String schema)
      throws SQLException, IOException {
    try (Connection connection = dataSource.getConnection();
        Statement st = connection.createStatement()) {

      final String sql = getInitializeScriptEmptyDB(schema, dataSource);
      if (Strings.isNullOrEmpty(sql)) {
        return;
      }

      deploymentLogger.info("Initialization DB.");

      try {
        st.executeUpdate(sql);
        // Warnings are logged on success and on failure; on failure they are logged before the
        // original SQLException is rethrown unchanged.
        loggingInitDB(st);
      } catch (SQLException e) {
        loggingInitDB(st);
        deploymentLogger.error(e.getMessage());
        deploymentLogger.error("Initialization failed.");
        throw e;
      }

      deploymentLogger.info("Initialization success.");
    }
  }

  /**
   * The PostgreSQL 12 platform class is registered under its name before a new platform instance
   * is requested.
   */
  protected Platform prepareDBIPlatform() {
    PlatformFactory.registerPlatform(
        "ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql12", PostgreSql12Platform.class);

    Platform platform = null;

    platform = PlatformUtils.createNewPlatformInstance();
    return platform;

  }

  /**
   * Only the APP schema script and the roles script have this placeholder replaced.
   */
  private static final Pattern schemaPattern = Pattern.compile("\\{APP_SCHEMA_NAME\\}");

  /**
   * Sections are appended in a fixed order: schemas, audit DDL, public functions, roles, then the
   * AUD and RTL views last, after the schemas they read. The audit DDL is generated from the given
   * data source.
   */
  public static String getInitializeScriptEmptyDB(String schema, DataSource dataSource)
      throws IOException, SQLException {
    StringBuilder sql = new StringBuilder();

    //Create APP
    Matcher matcher = schemaPattern
        .matcher(getScriptFromFile(INIT_SCHEMA_APP_SCRIPT));

    sql.append(matcher.replaceAll(schema)).append("\n");
    //Create RTL
    sql.append(getScriptFromFile(INIT_SCHEMA_RTL_SCRIPT)).append("\n");

    //Create UADM
    sql.append(getScriptFromFile(INIT_SCHEMA_UADM_SCRIPT)).append("\n");

    //Create AUD
    sql.append(AuditScriptsGenerator.getDdlInitAud(dataSource)).append("\n");

    //Create Public functions
    sql.append(getScriptFromFile(INIT_CREATE_FUNCIONS)).append("\n");

    //Create group roles
    matcher = schemaPattern
        .matcher(getScriptFromFile(INIT_CREATE_ROLES));

    sql.append(matcher.replaceAll(schema)).append("\n");

    //Create views for AUD
    sql.append(getScriptFromFile(INIT_CREATE_AUD_VIEWS)).append("\n");

    //Create views for RTL
    sql.append(getScriptFromFile(INIT_CREATE_RTL_VIEWS));

    return sql.toString();
  }

  /**
   * Reads a classpath resource with the platform default charset, joins its lines with "\n" and
   * trims; an empty or whitespace-only resource gives null.
   */
  private static String getScriptFromFile(String filePatch) throws IOException {
    try (InputStream inputStream = DbiConnectionUtils.class.getResourceAsStream(filePatch);
        Stream<String> stream = new BufferedReader(new InputStreamReader(inputStream)).lines()) {

      String sql = stream.collect(Collectors.joining("\n")).trim();
      if (Strings.isNullOrEmpty(sql)) {
        return null;
      }
      return sql;
    }
  }

  /**
   * Logs the first warning's message, then follows only its getNextException chain; a statement
   * with no warnings logs nothing.
   */
  private static void loggingInitDB(Statement st) throws SQLException {
    if (st == null) {
      return;
    }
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
