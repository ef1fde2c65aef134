/*
 * Diagnoses JDBC access to a PostgreSQL database for the web diagnostics service. The test method
 * accepts only a PgDatabase, and the other public methods cast to PgDatabase without checking, so
 * they need a passing test first. The ping method opens a connection on each data source and runs
 * an identifying query. getDBInfrmation and getCurrentTime query only the server data source and
 * return sets with one element. Errors are logged and become false or null results, not
 * exceptions.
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

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.diag.DatabaseDiagnosticService;

/**
 * Сервис диагностики соединения JDBC с БД PostgreSQL.
 */
public class PgDatabaseDiagnosticService implements DatabaseDiagnosticService {

    private static final ILogger LOG = Logger.getLogger(PgDatabaseDiagnosticService.class);

    @Override
    public boolean test(Database db) {
        return db instanceof PgDatabase;
    }

    @Override
    public boolean ping(Database db) {
        PgDatabase pdb = (PgDatabase) db;
        // The admin data source is checked first, and the server one only if that passes. A
        // missing data source counts as healthy.
        return ping(pdb.getAdmDataSource(), true)
                && ping(pdb.getSrvDataSource(), false);
    }
    
    @Override
    public Set<String> getDBInfrmation(Database db, boolean withURL) {
    	// The set holds one entry, and that entry is null when the data source is missing or the
    	// query fails.
    	Set<String> result = new HashSet<>();
        PgDatabase pdb = (PgDatabase) db;
        result.add(getDBInfo(pdb.getSrvDataSource(), false, withURL));
        return result;
    }
    
    @Override
    public Set<String> getCurrentTime(Database db) {
    	Set<String> result = new HashSet<>();
        PgDatabase pdb = (PgDatabase) db;
        result.add(getCurrentTime(pdb.getSrvDataSource()));
        return result;
    }

    /**
     * Returns true for a null data source and true when the query yields a non-empty name.
     * Otherwise it logs an error and returns false. Try-with-resources closes the connection on
     * every path.
     */
    private static boolean ping(DataSource ds, boolean adm) {
	if (ds == null) {
	    return true;
	}
	
	try (Connection cn = ds.getConnection()) {
	    if (StringUtils.isNotEmpty(getDbInfo(cn, adm))) {
		return true;
	    }
	    else {
		LOG.error("Database identification failed.");
	    }
	}
	catch (Exception e) {
	    LOG.error("Database access error occurs. " + e.getMessage());
	}

	return false;
    }

    /**
     * Returns the database name, with the URL appended in parentheses when withURL is set; the URL
     * is logged either way. The result is null for a null data source or an access failure, and an
     * empty name is returned as is after an error is logged.
     */
    private static String getDBInfo(DataSource ds, boolean adm, boolean withURL) {
	if (ds == null) {
	    return null;
	}
	
	String s = null, url;
	
	try (Connection cn = ds.getConnection()) {
	    url = cn.getMetaData().getURL();
	    s = getDbInfo(cn, adm);
	    if (s != null && !s.isEmpty()) {
		if (withURL) {
		    s += " (" + url + ")";
		    LOG.info("Connected to " + s);
		} else {
		    LOG.info("Connected to " + s + " (" + url + ")");
		}
		
	    }
	    else {
		 LOG.error("Database identification failed.");
	    }
	}
	catch (Exception e) {
	    LOG.error("Database access error occurs. " + e.getMessage());
	}
	
	return s;
    }
    
    
    /**
     * The adm flag picks the instance-name query; otherwise current_database() is used. The first
     * column of the first row is read. The statement and result set are closed quietly, while the
     * connection is left to the caller.
     */
    private static String getDbInfo(Connection cn, boolean adm) throws SQLException {
	PreparedStatement ps = null;
	ResultSet rs = null;
	try {
	    ps = cn.prepareStatement(adm? "select instance_name from v$instance"
	    							: "select current_database()");
	    rs = ps.executeQuery();
	    rs.next();
	    return rs.getString(1);
	}
	finally {
	    JDBCUtil.closeQuietly(rs);
	    JDBCUtil.closeQuietly(ps);
	}
    }

    /**
     * Formats the server's now() with the pattern DD.MM.YYYY HH24:MI:SS. A null data source or any
     * access error yields null, and the error is logged.
     */
    private String getCurrentTime(DataSource ds) {
        if (ds == null) {
            return null;
        }
        
        String s = null;
        
        try (Connection cn = ds.getConnection()) {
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
            }
            finally {
                JDBCUtil.closeQuietly(rs);
                JDBCUtil.closeQuietly(ps);
            }
        }
        catch (Exception e) {
            LOG.error("Database access error occurs. " + e.getMessage());
        }
        
        return s;
    }
    
}
