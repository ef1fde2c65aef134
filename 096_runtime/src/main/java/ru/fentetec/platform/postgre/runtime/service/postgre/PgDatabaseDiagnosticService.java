/*
 * Reports diagnostics for a DbiDatabase: a liveness ping over the admin data source, and an
 * identification string, the current server time and the version over the server data source. Each
 * public method casts the Database to DbiDatabase, and test reports whether that cast would hold.
 * The private helpers open a fresh connection per call, run one query and close it. Failures are
 * logged and turned into false or null instead of thrown. Queries are chosen by whether the
 * connection wraps the PostgreSQL driver's BaseConnection, with a different query for other
 * drivers.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.container.util.AuditDatabaseDiagnostic;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.postgre.runtime.service.DbiDatabase;
import ru.fentetec.platform.web.diag.DatabaseDiagnosticService;

public class PgDatabaseDiagnosticService implements DatabaseDiagnosticService, AuditDatabaseDiagnostic {
  private static final ILogger LOG = Logger.getLogger(PgDatabaseDiagnosticService.class);

  /**
   * Always asks for the URL to be part of the identification string.
   */
  public Set<String> getDBInformation(Database d) {
    return getDBInfrmation(d, true);
  }

  @Override
  public boolean test(Database db) {
    return db instanceof DbiDatabase;
  }

  public boolean ping(Database db) {
    DbiDatabase pdb = (DbiDatabase) db;
    return ping(pdb.getAdmDataSource());
  }

  /**
   * Returns a one-element set, which can hold null when identification failed, since HashSet
   * accepts null.
   */
  public Set<String> getDBInfrmation(Database db, boolean withURL) {
    Set<String> result = new HashSet<>();
    DbiDatabase pdb = (DbiDatabase) db;
    result.add(getDBInfo(pdb.getSrvDataSource(), withURL));
    return result;
  }

  public Set<String> getCurrentTime(Database db) {
    Set<String> result = new HashSet<>();
    DbiDatabase pdb = (DbiDatabase) db;
    result.add(getCurrentTime(pdb.getSrvDataSource()));
    return result;
  }

  public String getDBVersion(Database db) {
    DbiDatabase pdb = (DbiDatabase) db;
    return getDBVersion(pdb.getSrvDataSource());
  }

  private static boolean ping(DataSource ds) {
    // A null admin data source returns true, so a database without one is reported as reachable.
    if (ds == null) return true;
    try (Connection cn = ds.getConnection()) {
      if (StringUtils.isNotEmpty(getDbInfo(cn))) {
        return true;
      } else {
        LOG.error("Database identification failed.");
      }
    } catch (Exception e) {
      LOG.error("Database access error occurs. " + e.getMessage());
    }

    return false;
  }

  /**
   * With withURL the returned text becomes the name followed by the URL in parentheses. Without it
   * the URL appears only in the log line. A null data source or any failure yields null.
   */
  private static String getDBInfo(DataSource ds, boolean withURL) {
    if (ds == null) return null;
    String s = null;
    try (Connection cn = ds.getConnection()) {
      String url = cn.getMetaData().getURL();
      s = getDbInfo(cn);
      if (s == null || s.isEmpty()) {
        LOG.error("Database identification failed.");
      } else {
        if (withURL) {
          s += " (" + url + ")";
          LOG.info("Connected to " + s);
        } else
          LOG.info("Connected to " + s + " (" + url + ")");
      }
    } catch (Exception e) {
      LOG.error("Database access error occurs. " + e.getMessage());
    }

    return s;
  }

  private static String getDBVersion(DataSource ds) {
    if (ds == null) return null;
    String s = null;
    try (Connection cn = ds.getConnection()) {
      String url = cn.getMetaData().getURL();
      s = getDbVersion(cn);
      if (s == null || s.isEmpty()) {
        LOG.error("Database identification failed.");
      } else {
        LOG.info("Connected to " + s + " (" + url + ")");
      }
    } catch (Exception e) {
      LOG.error("Database access error occurs. " + e.getMessage());

    }

    return s;
  }

  /**
   * Uses current_database() for PostgreSQL driver connections and an instance-name query
   * otherwise. If the wrapper check itself throws, the error is logged and null is returned
   * without querying.
   */
  private static String getDbInfo(Connection cn) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    String s = null;
    String select = null;

    try {
      try {
        if (cn.isWrapperFor(BaseConnection.class)) select = "select current_database()";
        else select = "select instance_name from v$instance";
      } catch (final Exception e) {
        LOG.error("error call getDbInfo access - " + e.getMessage());
        return s;
      }

      ps = cn.prepareStatement(select);
      rs = ps.executeQuery();
      rs.next();
      s = rs.getString(1);
    } finally {
      JDBCUtil.closeQuietly(rs);
      JDBCUtil.closeQuietly(ps);
    }

    return s;
  }

  private static String getDbVersion(Connection cn) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    String s;
    String select = "select version();";
    try {
      ps = cn.prepareStatement(select);
      rs = ps.executeQuery();
      rs.next();
      s = rs.getString(1);
      // Keeps the text between the first space and the first comma of version(). For "PostgreSQL
      // X.Y on platform, compiled by …" it keeps "X.Y on platform". Text without a comma throws
      // StringIndexOutOfBoundsException, which getDBVersion catches and logs.
      s = s.substring(s.indexOf(' ') + 1, s.indexOf(','));
    } finally {
      JDBCUtil.closeQuietly(rs);
      JDBCUtil.closeQuietly(ps);
    }
    return String.format("Postgres version: %s", s);
  }

  /**
   * Formats server time as DD.MM.YYYY HH24:MI:SS, using now() on PostgreSQL driver connections. A
   * null data source, a failing wrapper check or any error yields null, and an empty result is
   * returned as read.
   */
  private String getCurrentTime(DataSource ds) {
    if (ds == null) return null;
    String s = null;
    String select = null;
    try (Connection cn = ds.getConnection()) {
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
        if (cn.isWrapperFor(BaseConnection.class))
          select = "select to_char(now(), 'DD.MM.YYYY HH24:MI:SS')";
        else select = "select to_char(sysdate, 'DD.MM.YYYY HH24:MI:SS') from dual";
      } catch (final Exception e) {
        LOG.error("error call getCurrentTime access - " + e.getMessage());
        return s;
      }
      try {

        ps = cn.prepareStatement(select);
        rs = ps.executeQuery();
        rs.next();
        s = rs.getString(1);
        if (s != null && !s.isEmpty()) {
          return s;
        }
      } finally {
        JDBCUtil.closeQuietly(rs);
        JDBCUtil.closeQuietly(ps);
      }
    } catch (Exception e) {
      LOG.error("Database access error occurs. " + e.getMessage());

    }

    return s;
  }

}
