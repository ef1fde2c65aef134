/*
 * Runs PostgreSQL diagnostics for Database objects. test picks this service by type, and the other
 * methods cast to PostgreSQLDatabase and use its admDS and ds data sources. Each operation opens
 * its own connection, runs one query and closes it. Failures are logged and turned into false or
 * null rather than thrown. A null data source counts as nothing to check: ping passes and the
 * lookups give null.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.postgre.runtime.service.dao.PostgreSQLDatabase;
import ru.fentetec.platform.web.diag.DatabaseDiagnosticService;

public class PostgreSQLDatabaseDiagnosticService implements DatabaseDiagnosticService {
        private static final Logger LOG = Logger.getLogger(PostgreSQLDatabaseDiagnosticService.class);

        @Override
        public boolean test(Database db) {
                return db instanceof PostgreSQLDatabase;
        }

        /**
         * Checks the admin source first, then the main one. Because && short-circuits, the main
         * source is not contacted when the admin check fails.
         */
        @Override
        public boolean ping(Database db) {
                PostgreSQLDatabase pdb = (PostgreSQLDatabase)db;
                return (ping(pdb.admDS, true) && ping(pdb.ds, false));
        }

        /**
         * Only the main data source is described, so the set holds one element, which is null when
         * ds is null or the lookup fails.
         */
        @Override
        public Set<String> getDBInfrmation(Database db, boolean withURL) {
                Set<String> result = new HashSet<>();
                PostgreSQLDatabase pdb = (PostgreSQLDatabase)db;
                result.add(getDBInfo(pdb.ds, false, withURL));
                return result;
        }

        /**
         * Reads the time from the main source only; the single entry is null when the time could
         * not be read.
         */
        @Override
        public Set<String> getCurrentTime(Database db) {
                Set<String> result = new HashSet<>();
                PostgreSQLDatabase pdb = (PostgreSQLDatabase)db;
                result.add(getCurrentTime(pdb.ds));
                return result;
        }

        /**
         * Returns the text of version() from the main source. The result is null when ds is
         * absent, the query gives no row, or any exception occurs.
         */
        @Override
        public String getDBVersion(Database db) {
                PostgreSQLDatabase pdb = (PostgreSQLDatabase)db;
                if (pdb.ds == null) {
                        return null;
                }
                try (Connection cn = pdb.ds.getConnection();
                     PreparedStatement ps = cn.prepareStatement("select version()");
                     ResultSet rs = ps.executeQuery()) {
                        return rs.next() ? rs.getString(1) : null;
                } catch (Exception e) {
                        LOG.error("Database access error occurs. " + e.getMessage());
                        return null;
                }
        }

        /**
         * A source counts as reachable only when its identifying query returns a non-empty name. A
         * missing data source counts as reachable, so an unconfigured admin source does not fail
         * ping.
         */
        private static boolean ping(DataSource ds, boolean adm) {
                if (ds == null){
                        return true;
                }
                try( Connection cn = ds.getConnection()){
                        if (StringUtils.isNotEmpty(getDbInfo(cn, adm))) {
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
         * Returns the database name, with the JDBC URL appended in parentheses when withURL is
         * set; otherwise the URL only goes to the log. For example, name X and URL U give "X (U)".
         * The result is null when ds is null or on any failure.
         */
        private static String getDBInfo(DataSource ds, boolean adm, boolean withURL) {
                String s = null;
                if (ds == null){
                        return s;
                }
                try(Connection cn = ds.getConnection()){
                        String url = cn.getMetaData().getURL();
                        s = getDbInfo(cn, adm);
                        if (s != null && !s.isEmpty()) {
                                if (withURL) {
                                        s = s + " (" + url + ")";
                                        LOG.info("Connected to " + s);
                                } else {
                                LOG.info("Connected to " + s + " (" + url + ")");
                                }

                        } else {
                                LOG.error("Database identification failed.");
                        }
                } catch (Exception e) {
                        LOG.error("Database access error occurs. " + e.getMessage());
                }
                return s;
        }

        /**
         * Returns the first column of the first row. The statement and result set are closed
         * quietly here, while the connection stays open for the caller to close.
         */
        private static String getDbInfo(Connection cn, boolean adm) throws SQLException {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try {
                        // With the admin flag set, instance_name is read from v$instance;
                        // otherwise the current database name is read.
                        ps = cn.prepareStatement(adm ? "select instance_name from v$instance" : "select current_database()");
                        rs = ps.executeQuery();
                        rs.next();
                        return rs.getString(1);
                } finally {
                        JDBCUtil.closeQuietly(rs);
                        JDBCUtil.closeQuietly(ps);
                }
        }

        /**
         * Reads the server's now() as day.month.year with 24-hour time. The statement and result
         * set are closed before the connection, and null is returned for a null source or any
         * failure.
         */
        private String getCurrentTime(DataSource ds) {
                String s = null;
                if (ds == null){
                        return s;
                }
                try(Connection cn = ds.getConnection()) {
                        PreparedStatement ps = null;
                        ResultSet rs = null;
                        try {
                                ps = cn.prepareStatement("select to_char(now(), 'DD.MM.YYYY HH24:MI:SS')");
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
